/*
 * Builds and paints the value axis of a line graph: horizontal grid lines across the plot area,
 * with right-aligned labels to their left. createVerticalAxis turns the current area and value
 * range into cached line and label lists, and paint only replays those lists. Every change of area
 * (resize), of graph range (update, stateChanged) or of fixed range (propertyChange) therefore
 * rebuilds them. A fixed range set through the "propValueRange" property overrides the graph's own
 * range. The width the labels need becomes the preferred size, and update asks the model to lay
 * out again when the axis must grow.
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
import java.awt.geom.Line2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.welredor.graph.OldLineGraph;
import org.welredor.graph.Range;
import org.welredor.graph.util.DrawableString;
import org.welredor.graph.util.DrawingUtil;

/**
 * Draws the horizontal grid lines and the value labels of the vertical axis.
 */
public final class LineGraphVerticalAxis implements GraphComponent, ChangeListener {

    /**
     * Width reported while there is no area or no range to lay out.
     */
    public static final int EMPTY_WIDTH = 2 + 44 + 7;

    /**
     * Six grid levels, that is five divisions between bottom and top, before createVerticalAxis
     * may drop one.
     */
    private final int yAxisLineNumber = 5 + 1;

    private final int leftMargin = 5;
    private final int rightMargin = 7;

    /**
     * Dashed stroke: 2 units drawn, then 2 skipped.
     */
    private final Stroke majorAxisStroke = new BasicStroke(0.4f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.4f, new float[] { 2 }, 0);
    private final Stroke minorAxisStroke = new BasicStroke(.1f);

    private final Color majorAxisColor = Color.GRAY;
    private final Color minorAxisColor = Color.GRAY;

    private final Font verticalFont = new Font("SansSerif", Font.PLAIN, 10);

    /**
     * Cached geometry, rebuilt by createVerticalAxis and only read by paint.
     */
    private final ArrayList<Shape> majorAxis = new ArrayList<Shape>();
    private final ArrayList<Shape> minorAxis = new ArrayList<Shape>();
    private final ArrayList<DrawableString> axisStrings = new ArrayList<DrawableString>();

    private Rectangle area;

    private Range graphRange;
    /**
     * When non-null, this range takes precedence over graphRange and stops update from rebuilding.
     */
    private Range fixRange = null;

    private java.awt.Dimension preferredSize = new java.awt.Dimension(EMPTY_WIDTH, 0);

    private OldLineGraph model = null;

    /**
     * Creates a new vertical axis for the given graph.
     */
    public LineGraphVerticalAxis(final OldLineGraph model) {
        setModel(model);
    }

    /**
     * Moves the change listener from the old model to the new one, so only one model drives
     * stateChanged.
     */
    public void setModel(final OldLineGraph newModel) {
        if (model != null) {
            model.removeChangeListener(this);
        }
        model = newModel;
        // newModel must not be null; this axis listens to the current model only.
        model.addChangeListener(this);
    }

    @Override
    public void removeNotify() {
        model.removeChangeListener(this);
    }

    public Dimension getPreferredSize() {
        return preferredSize;
    }

    /**
     * Major lines are drawn before minor lines, and labels last so the text stays on top of the
     * grid.
     */
    @Override
    public void paint(final Graphics2D g2) {

        DrawingUtil.drawShapes(g2, majorAxis, majorAxisStroke, majorAxisColor);
        DrawingUtil.drawShapes(g2, minorAxis, minorAxisStroke, minorAxisColor);

        DrawingUtil.drawStrings(g2, axisStrings, verticalFont);
    }

    @Override
    public void resize(final Rectangle rect) {

        if ((area != null) && area.equals(rect)) {
            return;
        } else {
            area = rect;
            createVerticalAxis();
        }
    }

    @Override
    public void update(final long elapsedGraphTime, final Range range, final long minGraphValue, final long maxGraphValue) {

        // Rebuilds only when no fixed range is set and either range is missing or the maximum
        // changed, so repeated updates with the same maximum do no work.
        if ((fixRange == null) && ((graphRange == null) || (range == null) || (graphRange.max != range.max))) {
            graphRange = range;

            final int preferredWidth = createVerticalAxis();

            // The preferred width only grows here. With no area, createVerticalAxis has already
            // reset preferredSize to EMPTY_WIDTH and returned that same value, so this branch is
            // skipped and area.height is never read.
            if (preferredWidth > preferredSize.width) {
                preferredSize.setSize(preferredWidth, area.height);
                model.doLayout();
            }
        }
    }

    private void clear() {
        majorAxis.clear();
        minorAxis.clear();

        axisStrings.clear();
    }

    /**
     * Rebuilds the grid lines and labels and returns the width needed to show them.
     */
    private int createVerticalAxis() {
        final Range valueRange = fixRange == null ? graphRange : fixRange;

        clear();

        if ((area == null) || (valueRange == null)) {
            preferredSize.setSize(EMPTY_WIDTH, 0);

            return EMPTY_WIDTH;
        }

        final FontMetrics metrics = model.getFontMetrics(verticalFont);

        double yLine;
        double minyCorrection;

        int preferredWidth = 0;

        final double maxX = area.getMaxX();
        // Grid lines start 3 px left of the area, and labels end 7 px further left because each
        // label's x is stringMinX minus its width.
        final double minX = (area.getMinX() - 4) + 1;
        final double stringMinX = (area.getMinX() - 4 - 3 - 1) + 1;

        final double maxY = area.getMaxY();
        final double minY = area.getMinY();

        double yNumber = yAxisLineNumber - 1;

        // Uses four divisions when they give the same ceiling step as five. For size 3,
        // ceil(3/5)=1 and ceil(3/4)=1, so four divisions are used; for size 10, 2 versus 3 keeps
        // five.
        if (Math.ceil(valueRange.size / yNumber) == Math.ceil(valueRange.size / (yNumber - 1))) {
            --yNumber;
        }

        double linespace = area.getHeight() / yNumber;
        final double halfLineStep = linespace / 2d;

        double val = valueRange.size / yNumber;

        int stringWidth = 0;

        String axisString;

        // Labels count up from the range minimum, adding val at each major line.
        double yValue = valueRange.min;

        // The .01 tolerance keeps rounding in the repeated subtraction from adding a pass at the
        // top edge, where the maximum label is placed separately below.
        minyCorrection = minY + .01;

        // each pass draws one major line and the minor line half a step above it
        for (yLine = maxY; yLine > minyCorrection; yLine -= halfLineStep) {
            // Whole values print without a decimal part, so 4.0 shows as "4".
            axisString = yValue == (int) yValue ? String.valueOf((int) yValue) : String.valueOf(yValue);

            stringWidth = metrics.stringWidth(axisString);

            preferredWidth = Math.max(preferredWidth, stringWidth);

            axisStrings.add(new DrawableString(axisString, (int) stringMinX - stringWidth, (int) yLine));

            // Rounding to two decimals keeps the repeated addition from drifting.
            yValue = Math.round((yValue + val) * 100.0) / 100.0;

            majorAxis.add(new Line2D.Double(minX, yLine, maxX, yLine));

            yLine -= halfLineStep;
            minorAxis.add(new Line2D.Double(minX, yLine, maxX, yLine));
        }

        // The top label and line use the exact maximum rather than the accumulated yValue.
        // Example: min 0, size 10, height 100 and five divisions give loop labels 0, 2, 4, 6, 8,
        // and 10 here at minY.
        axisString = valueRange.max == (int) valueRange.max ? String.valueOf((int) valueRange.max) : String.valueOf(valueRange.max);
        stringWidth = metrics.stringWidth(axisString);
        preferredWidth = Math.max(preferredWidth, stringWidth);
        axisStrings.add(new DrawableString(axisString, (int) stringMinX - stringWidth, (int) minY));

        majorAxis.add(new Line2D.Double(minX, minY, maxX, minY));

        // The margins (5 + 7) are added to the width of the widest label.
        return preferredWidth + leftMargin + rightMargin;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // A null new value clears the fixed range, so the graph range applies again.
        if (evt.getPropertyName().equals("propValueRange")) {
            fixRange = (Range) evt.getNewValue();

            preferredSize.setSize(createVerticalAxis(), 0);
        }
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        // graphRange is refreshed even while a fixed range is set, so clearing the fixed range
        // later shows the latest graph range. The preferred height is reset to 0 here and in
        // propertyChange.
        graphRange = model.getRange();
        preferredSize.setSize(createVerticalAxis(), 0);
    }
}
