/*
 * Places up to one title, data, horizontal axis, vertical axis and legend component, plus any
 * number of graph components, within a container's bounds. Components are registered by string
 * constraint. layoutContainer strips the insets, and notifyComponentResized derives each area from
 * the vertical axis width and legend height through LayoutBounds, then resizes each registered
 * component into its area.
 */
package org.welredor.graph;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

import org.welredor.graph.parts.GraphLegend;
import org.welredor.graph.parts.LineGraphVerticalAxis;

public class LineGraphLayout {

    public static final String TITLE = "title";
    public static final String GRAPH = "graph";
    public static final String DATA = "data";
    public static final String HORIZONTAL_AXIS = "horizontal_axis";
    public static final String VERTICAL_AXIS = "vertical_axis";
    public static final String LEGEND = "legend";
    private Resizable title;
    private ArrayList<Resizable> graph = new ArrayList<Resizable>();
    private Resizable data;
    private Resizable horizontalAxis;
    private Resizable verticalAxis;
    private Resizable legend;

    public void add(Resizable comp, Object constraints) {

        // Non-string or unrecognized constraints are ignored; single slots are replaced by a later
        // add, while GRAPH components accumulate.
        if (!(constraints instanceof String)) {
            return;
        }

        String position = (String) constraints;

        if (TITLE.equals(position)) {
            title = comp;
        } else if (GRAPH.equals(position)) {
            graph.add(comp);
        } else if (DATA.equals(position)) {
            data = comp;
        } else if (HORIZONTAL_AXIS.equals(position)) {
            horizontalAxis = comp;
        } else if (VERTICAL_AXIS.equals(position)) {
            verticalAxis = comp;
        } else if (LEGEND.equals(position)) {
            legend = comp;
        }
    }

    public void remove(Resizable comp) {
        // Graph components are checked first; otherwise only the first matching slot, compared
        // with equals, is cleared.
        if (graph.remove(comp)) {
            return;
        }
        if (title != null && title.equals(comp)) {
            title = null;
        } else if (data != null && data.equals(comp)) {
            data = null;
        } else if (horizontalAxis != null && horizontalAxis.equals(comp)) {
            horizontalAxis = null;
        } else if (verticalAxis != null && verticalAxis.equals(comp)) {
            verticalAxis = null;
        } else if (legend != null && legend.equals(comp)) {
            legend = null;
        }

    }

    public void layoutContainer(Container target) {
        Dimension alloc = target.getSize();
        Insets in = target.getInsets();
        // Insets are removed from the size and become the origin, so a 400x300 panel with 5-pixel
        // insets lays out in (5, 5, 390, 290).
        alloc.width -= in.left + in.right;
        alloc.height -= in.top + in.bottom;
        notifyComponentResized(new Rectangle(in.left, in.top, alloc.width, alloc.height));
    }

    public void notifyComponentResized(Rectangle bounds) {
        // Because of these casts the vertical axis must be a LineGraphVerticalAxis and the legend
        // a GraphLegend; without a vertical axis a width of 53 is assumed, without a legend a
        // height of 0.
        LayoutBounds lb = new LayoutBounds(bounds,
                verticalAxis != null ? ((LineGraphVerticalAxis) verticalAxis).getPreferredSize().width : 53,
                legend != null ? ((GraphLegend) legend).getPreferredSize().height : 0);

        if (title != null) {
            title.resize(lb.getTitleArea());
        }

        if (graph != null) {
            Iterator<Resizable> itr = graph.iterator();
            while (itr.hasNext()) {
                itr.next().resize(lb.getGraphArea());
            }
        }

        if (data != null) {
            data.resize(lb.getDataArea());
        }

        // both axes are laid out over the graph area
        if (horizontalAxis != null) {
            horizontalAxis.resize(lb.getGraphArea());
        }
        if (verticalAxis != null) {
            verticalAxis.resize(lb.getGraphArea());
        }
        if (legend != null) {
            legend.resize(lb.getLegendArea());
        }
    }

    private static class LayoutBounds {

        private final int dataAreaLeftMargin = 3;
        private final Rectangle bounds;
        private final int legendHeight;
        private final int verticalAxisWidth;

        public LayoutBounds(Rectangle bounds, int verticalAxisWidth, int legendHeight) {

            this.bounds = bounds;

            this.verticalAxisWidth = verticalAxisWidth;
            this.legendHeight = legendHeight;
        }

        Rectangle getTitleArea() {
            // Fixed 20-pixel strip at the top; the graph area below starts at the same 20-pixel
            // offset.
            return new Rectangle(bounds.x, bounds.y, bounds.width, 20);
        }

        Rectangle getLegendArea() {
            // Bottom strip of legendHeight; with no legend it has zero height at the bottom edge.
            return new Rectangle(bounds.x, bounds.y + bounds.height - legendHeight, bounds.width, legendHeight);
        }

        Rectangle getGraphArea() {
            // For bounds (0, 0, 400, 300) with axis width 53 and no legend: x 53, y 20, width 400
            // - 53 - 10 = 337, height 300 - 40 - 0 = 260.
            return new Rectangle(bounds.x + verticalAxisWidth, bounds.y + 20, bounds.width - verticalAxisWidth - 10, bounds.height - 40 - legendHeight);
        }

        /**
         * The area left of the graph area, beside the vertical axis.
         */
        Rectangle getDataArea() {
            Rectangle graphArea = getGraphArea();
            // Continuing that example: x 3, y 20, width 53 - 3 = 50, height 260, so it ends
            // exactly where the graph area begins.
            return new Rectangle(bounds.x + dataAreaLeftMargin, graphArea.y, graphArea.x - (bounds.x + dataAreaLeftMargin), graphArea.height);
        }

        Rectangle getHorizontalAxisArea() {
            Rectangle graphArea = getGraphArea();
            int graphAreaMaxY = graphArea.y + graphArea.height;
            return new Rectangle(bounds.x, graphAreaMaxY, bounds.width, bounds.height - graphAreaMaxY);
        }
    }
}
