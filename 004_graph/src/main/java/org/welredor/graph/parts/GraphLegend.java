/*
 * Legend for the older graph model that registers for model change events. On each change it
 * recomputes its preferred height and rebuilds its rows, each holding a coloured square, a name,
 * and a value with units. Rows are placed in absolute coordinates from the corner of the area
 * passed to resize, and nothing is built until an area exists. update stores the view time and
 * rewrites value texts in place, pairing items and rows by iteration order. removeNotify
 * unregisters the listener that setModel added.
 */
package org.welredor.graph.parts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.welredor.api.AttrVal;
import org.welredor.graph.Graph;
import org.welredor.graph.GraphItem;
import org.welredor.graph.OldLineGraphItem;
import org.welredor.graph.Range;
import org.welredor.graph.util.DrawableLine;
import org.welredor.graph.util.DrawableString;
import org.welredor.graph.util.DrawingUtil;

/**
 * Legend nesmi pouzivat metody ktere nejsou v interface Graph deklarovany !
 */
public final class GraphLegend implements GraphComponent, ChangeListener
{
    private final ArrayList<Shape> legendShapes = new ArrayList<Shape>();
    private final ArrayList<DrawableString> legendItemValues = new ArrayList<DrawableString>();
    private final ArrayList<DrawableString> legendStrings = new ArrayList<DrawableString>();
    private final Stroke stroke = new BasicStroke(1);
    private final Color color = Color.BLACK;
    private Rectangle area;
    private Dimension preferredSize = new Dimension(0, 0);
    private final Font font = new Font("SansSerif", Font.PLAIN, 11);
    private Graph model = null;
    private final int radkovani = 3;
    /**
     * Last view time from update, also used when rows are rebuilt so new rows show the current
     * value.
     */
    private long viewTime;

    public GraphLegend(Graph model)
    {
        setModel(model);
    }

    public void setModel(Graph g)
    {
        this.model = g;
        model.addChangeListener(this);
    }

    @Override
    public void removeNotify()
    {
        model.removeChangeListener(this);
    }

    @Override
    public void update(long viewTime, Range v, long minVal, long maxVal)
    {
        this.viewTime = viewTime;
        Iterator<GraphItem> graphItemItr = model.getGraphItems().iterator();
        Iterator<DrawableString> stringItr = legendItemValues.iterator();
        // Stops at the shorter of the two sequences, so rows added or removed since the last
        // rebuild are left as they were until the next model change rebuilds them.
        while (graphItemItr.hasNext() && stringItr.hasNext())
        {
            stringItr.next().text = getLegendValue(graphItemItr.next().getViewValue(viewTime));
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
    }

    @Override
    public void paint(Graphics2D g2)
    {
        Color originalColor = g2.getColor();
        Stroke originalStroke = g2.getStroke();
        g2.setStroke(stroke);
        Iterator<? extends Shape> itr = legendShapes.iterator();
        Iterator<GraphItem> graphItemItr = model.getGraphItems().iterator();
        while (itr.hasNext())
        {
            Shape shape = itr.next();
            g2.setColor(color);
            g2.draw(shape);
            // Takes one model item per square and casts it to OldLineGraphItem for its fill
            // colour; the item list must be at least as long as the shape list.
            g2.setColor(((OldLineGraphItem) graphItemItr.next()).getColor());
            g2.fill(shape);
        }
        g2.setColor(color);
        DrawingUtil.drawStrings(g2, legendStrings, font);
        DrawingUtil.drawStrings(g2, legendItemValues, font);
        g2.setColor(originalColor);
        g2.setStroke(originalStroke);
    }

    @Override
    public void resize(Rectangle area)
    {
        this.area = area;
        createLegend();
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        int size = model.getGraphItems().size();
        // Only the height is set, at one font size plus one gap per item plus a final gap: (11 +
        // 3) * n + 3.
        preferredSize.setSize(0, (font.getSize() + radkovani) * size + radkovani);
        createLegend();
    }

    private void clear()
    {
        legendShapes.clear();
        legendStrings.clear();
        legendItemValues.clear();
    }

    public Dimension getPreferredSize()
    {
        return preferredSize;
    }

    void createLegend()
    {
        // Until the first resize there is no area, so a model change only updates the preferred
        // size.
        if (area == null)
        {
            return;
        }
        clear();
        final int size = font.getSize() - 2;
        int xRectangle = area.x + 10;
        // Name column at area.x + 10 + 9 + 3 + 4, that is 26 pixels in from the area's left edge.
        int xName = xRectangle + size + radkovani + 4;
        int xValue = 0;
        // ZJISTENI POZICE ZAROVNANI LEGENDITEM
        FontMetrics metrics = model.getFontMetrics(font);
        Iterator<GraphItem> itr = model.getGraphItems().iterator();
        while (itr.hasNext())
        {
            xValue = Math.max(xValue, metrics.stringWidth(itr.next().getName()));
        }
        xValue = xName + xValue + radkovani + 4;

        // VYTVORENI LEGENDITEM ELEMENTU
        itr = model.getGraphItems().iterator();
        // The first row's square starts 2 pixels below the area top.
        int y = area.y + radkovani - 1;
        while (itr.hasNext())
        {
            GraphItem item = itr.next();
            legendShapes.add(new Rectangle(xRectangle, y, size, size));
            y += size;
            legendStrings.add(new DrawableString(item.getName(), xName, y));
            legendItemValues.add(new DrawableLine("", getLegendValue(item.getViewValue(viewTime)), " " + item.getUnits(), xValue, y));
            y += radkovani;
        }
    }

    private String getLegendValue(AttrVal viewVal)
    {
        String s = viewVal == null ? AttrVal.NAN_VALUE_AS_STRING : viewVal.getNumValueAsString();
        return s.equals(AttrVal.NAN_VALUE_AS_STRING) ? "---" : s;
    }
}
