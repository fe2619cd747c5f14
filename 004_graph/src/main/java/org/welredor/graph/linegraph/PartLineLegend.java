/*
 * Builds and draws a line-graph legend with one row per graph item: an outlined square filled with
 * the item's colour, the item's name, and its current value with units. needRepaint keeps the
 * cached rows in step with the model. It rebuilds the layout when the item count changes, rewrites
 * each value for the context's view time, and clears everything when there is no context or canvas
 * size. paint draws the cached shapes and strings shifted by the canvas position, so
 * setCanvasPosition must run before paint. Colours are read from the model by index, so the model
 * list must line up with the cached shapes.
 */
package org.welredor.graph.linegraph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

import org.welredor.api.AttrVal;
import org.welredor.graph.GraphItem;
import org.welredor.graph.LineGraphItem;
import org.welredor.graph.util.DrawableLine;
import org.welredor.graph.util.DrawableString;
import org.welredor.graph.util.DrawingUtil;

public class PartLineLegend implements PartLineGraphComponent {

    /**
     * Pixel gap added after each row, and once more as padding above the first row.
     */
    private static final int radkovani = 3;
    private static final Stroke stroke = new BasicStroke(1);
    private static final Color color = Color.BLACK;
    private static final Font font = new Font("SansSerif", Font.PLAIN, 11);
    private final ArrayList<Shape> legendShapes = new ArrayList<Shape>();
    private final ArrayList<DrawableString> legendItemValues = new ArrayList<DrawableString>();
    private final ArrayList<DrawableString> legendStrings = new ArrayList<DrawableString>();
    private LineGraphImpl model;
    private Rectangle canvasPosition = null;

    public PartLineLegend(LineGraphImpl graph) {
        this.model = graph;
    }

    /**
     * Each item takes one font size plus one gap, with one more gap at the end: 4 items at size 11
     * give (11 + 3) * 4 + 3 = 59 pixels, and an empty model gives 3.
     */
    public int getPreferredHeight() {
        int size = model.getGraphItems().size();
        return (font.getSize() + radkovani) * size + radkovani;
    }

    // PAINTING
    @Override
    public void paint(Graphics2D g2) {
        Color originalColor = g2.getColor();
        Stroke originalStroke = g2.getStroke();
        // Rows are laid out from the legend's own origin at (0, 0), so the graphics is moved to
        // the canvas position here and moved back before the colour and stroke are restored.
        g2.translate(canvasPosition.x, canvasPosition.y);
        g2.setStroke(stroke);
        List<GraphItem> items = model.getGraphItems();
        for (int i = 0; i < legendShapes.size(); i++) {
            Shape shape = legendShapes.get(i);
            g2.setColor(color);
            g2.draw(shape);
            // Pairs the i-th square with the i-th model item and casts it to LineGraphItem to read
            // its fill colour.
            g2.setColor(((LineGraphItem) items.get(i)).getColor());
            g2.fill(shape);
        }
        g2.setColor(color);
        DrawingUtil.drawStrings(g2, legendStrings, font);
        DrawingUtil.drawStrings(g2, legendItemValues, font);
        g2.translate(-canvasPosition.x, -canvasPosition.y);
        g2.setColor(originalColor);
        g2.setStroke(originalStroke);
    }

    // RE-PAINTING FORCING METHOD
    @Override
    public boolean needRepaint(LineContext context) {
        boolean wasEmpty = legendShapes.isEmpty();
        if (context == null || context.getCanvasSize() == null) {
            clear();
        } else {
            // The layout is rebuilt only when the item count differs, so a changed name or unit
            // with the same count keeps the old row text.
            if (model.getGraphItems().size() != legendItemValues.size()) {
                createLegend(context.getViewTime(), context.getFontMetrics(font));
            }
            List<GraphItem> items = model.getGraphItems();
            for (int i = 0; i < legendItemValues.size(); i++) {
                // If looking up a value throws, that row keeps its previous text and the remaining
                // rows are still updated.
                try {
                    AttrVal val = items.get(i).getViewValue(context.getViewTime());
                    legendItemValues.get(i).text = getLegendValue(val);
                } catch (RuntimeException ex) {
                }
            }
        }
        // True if the legend had content before or has it now, so a legend that has just become
        // empty still gets one repaint to erase it.
        return !wasEmpty || !legendShapes.isEmpty();
    }

    public void setCanvasPosition(Rectangle canvasPosition) {
        this.canvasPosition = canvasPosition;
    }

    private void clear() {
        legendShapes.clear();
        legendStrings.clear();
        legendItemValues.clear();
    }

    private void createLegend(long viewTime, FontMetrics metrics) {
        clear();
        // The square is 2 pixels smaller than the font, which is 9 pixels at size 11.
        final int size = font.getSize() - 2;
        int yLegendLine = radkovani - 1;
        final int xRectangle = 10;
        // The name column starts after the square, the gap and 4 more pixels: 10 + 9 + 3 + 4 = 26.
        final int xName = xRectangle + size + radkovani + 4;
        int xValue = 0;
        // ZJISTENI POZICE ZAROVNANI LEGENDITEM
        for (GraphItem item : model.getGraphItems()) {
            xValue = Math.max(xValue, metrics.stringWidth(item.getName()));
        }
        // Values are aligned in one column past the widest name: a widest name of 50 pixels puts
        // them at 26 + 50 + 3 + 4 = 83.
        xValue = xName + xValue + radkovani + 4;
        // VYTVORENI LEGENDITEM ELEMENTU
        for (GraphItem item : model.getGraphItems()) {
            legendShapes.add(new Rectangle(xRectangle, yLegendLine, size, size));
            // The text baseline is placed at the square's bottom edge, and the gap is added
            // afterwards to reach the next row.
            yLegendLine += size;
            legendStrings.add(new DrawableString(item.getName(), xName, yLegendLine));
            legendItemValues.add(new DrawableLine("", getLegendValue(item.getViewValue(viewTime)), " "
                    + item.getUnits(), xValue, yLegendLine));
            yLegendLine += radkovani;
        }
    }

    private String getLegendValue(AttrVal viewVal) {
        // A missing value and a value whose text equals the NaN string both show as "---".
        String s = viewVal == null ? AttrVal.NAN_VALUE_AS_STRING : viewVal.getNumValueAsString();
        if (s.equals(AttrVal.NAN_VALUE_AS_STRING)) {
            return "---";
        } else
            return s;
    }
}
