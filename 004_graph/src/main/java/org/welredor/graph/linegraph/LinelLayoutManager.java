/*
 * Keeps the parts of a line graph in named slots, plus a list of line items, and works out where
 * the plotting area lies inside a target component. Parts are registered by add, using the string
 * constants as constraints. layoutContainer removes the target's insets, places the legend in a
 * strip at the bottom, and returns the rectangle left for data, offset by the vertical axis's
 * preferred width.
 */
package org.welredor.graph.linegraph;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Trida spravuje komponenty grafu s ohledem na jejich rozlozeni
 *
 */

public class LinelLayoutManager {

    /**
     * Left offset in pixels, used when there is no vertical axis or when the axis asks for zero
     * width.
     */
    public static final int EMPTY_VERTICALAXIS_WIDTH = 25;

    public static final String TITLE = "title";

    public static final String GRAPH = "graph";

    public static final String DATA = "data";

    public static final String HORIZONTAL_AXIS = "horizontal_axis";

    public static final String VERTICAL_AXIS = "vertical_axis";

    public static final String LEGEND = "legend";

    private PartLineGraphComponent title;
   
    private ArrayList<LineGraphItemImpl> graphItems = new ArrayList<LineGraphItemImpl>();

    private PartLineGraphComponent data;
    
    private PartLineGraphComponent horizontalAxis;
    
    private PartLineGraphComponent verticalAxis;

    private PartLineGraphComponent legend;

    public LinelLayoutManager() {
    }

    /**
     * Prida componentu do kolekce podle omezeni
     * @param comp Komponenta ke zpracovani
     * @param constraints Omezeni umistneni
     */
    public void add(PartLineGraphComponent comp, Object constraints) {
        // Non-string constraints, and strings that match none of the slots below, are ignored.
        // Registering a second component for a slot replaces the first one.
        if (!(constraints instanceof String)) {
            return;
        }

        String position = (String) constraints;

        if (TITLE.equals(position)) {
            title = comp;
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

    /**
     * Odebere komponentu z kolekce
     * @param comp Komponenta ke smazani
     */
    public void remove(PartLineGraphComponent comp) {
       // Only the first slot, in this order, that holds a component equal to comp is cleared.
       if ((title != null) && (title.equals(comp))) {
            title = null;
        } else if ((data != null) && (data.equals(comp))) {
            data = null;
        } else if ((horizontalAxis != null) && (horizontalAxis.equals(comp))) {
            horizontalAxis = null;
        } else if ((verticalAxis != null) && (verticalAxis.equals(comp))) {
            verticalAxis = null;
        } else if ((legend != null) && (legend.equals(comp))) {
            legend = null;
        }
    }

    public void add(LineGraphItemImpl item) {
        graphItems.add(item);
    }

    public void remove(LineGraphItemImpl item) {
        graphItems.remove(item);
    }

    /**
     * Umistni jednotlive komponenty na spravne pozici
     * @param target Komponenta do ktere se maji jednotlive komponenty umistit
     * @param context Kontext grafu
     */
    public Rectangle layoutContainer(final LineGraphImpl target, final LineContext context) {
        Dimension alloc = target.getSize();
        Insets in = target.getInsets();

        alloc.width -= in.left + in.right;
        alloc.height -= in.top + in.bottom;

        return getGraphArea(new Rectangle(
                in.left,
                in.top,
                alloc.width,
                alloc.height));
    }

    private Rectangle getGraphArea(final Rectangle b) {

        int legendHeight = 0;

        if (legend != null) {
            PartLineLegend l = (PartLineLegend) legend;
            // legendHeight ends up as the height above the legend, not the legend's own height,
            // and the legend gets the strip below at its preferred height. Example: 800x600 with a
            // preferred height of 100 puts the legend at y 500 and leaves 500. With no legend it
            // stays 0, so the returned area has zero height.
            legendHeight = b.height - l.getPreferredHeight();
            l.setCanvasPosition(new Rectangle(b.x, b.y + legendHeight, b.width, b.height - legendHeight));
        }
        int verticalAxisWidth =  (verticalAxis != null) ? ((PartLineVerticalAxis) verticalAxis).getPreferredWidth(legendHeight) : 0;
        if (verticalAxisWidth == 0) verticalAxisWidth = EMPTY_VERTICALAXIS_WIDTH;

        // Leaves 20 px at the top and 10 px at the right, and takes 40 px off the height, clamped
        // at 0. With an axis width of 40, the example gives (40, 20, 750, 460).
        return new Rectangle(
            b.x + verticalAxisWidth,
            b.y + 20,
            Math.max(b.width - verticalAxisWidth - 10, 0),
            Math.max(legendHeight - 40, 0));
    }

}
