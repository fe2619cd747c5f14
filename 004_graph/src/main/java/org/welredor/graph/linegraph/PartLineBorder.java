/*
 * Draws the two black base lines along the bottom and left edges of the plotting area, each
 * reaching 5 px past the bottom-left corner. needRepaint rebuilds them from the canvas rectangle,
 * or clears them when the context has none, and paint strokes whatever is stored.
 */
package org.welredor.graph.linegraph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.ArrayList;

import org.welredor.graph.util.DrawingUtil;

/**
 * Trida reprezentuje horizontalni a vertikalni cary zobrazene u dat grafu od okraju obrazovky
 *
 */
public class PartLineBorder implements PartLineGraphComponent {
    
    private static final Stroke stroke = new BasicStroke(1f);
    private static final Color color = Color.BLACK;

    private static final int overDraw = 5;

    private final ArrayList<Shape> borderLines = new ArrayList<Shape>();

    @Override
    public void paint(final Graphics2D g2) {
        DrawingUtil.drawShapes(g2, borderLines, stroke, color);
    }

    private void clear() {
        borderLines.clear();
    }

    /**
     * Zajima se pouze o LineContext.getCanvasSize();
     * @param context
     */
    @Override
    public boolean needRepaint(LineContext context) {
        // Returns true unless the lines were empty before and are still empty, so every call with
        // a canvas reports a repaint.
        boolean wasEmpty = borderLines.isEmpty();

        if ((context == null) || (context.getCanvasSize() == null)) {
            clear();
            
        } else {
            createBorder(context.getCanvasSize());
        }

        return !wasEmpty || !borderLines.isEmpty();
    }

    public void createBorder(final Rectangle canvasSize) {

        borderLines.clear();

        // Hranice na zakladne horizontalni a vertikalni
        borderLines.add(new Line2D.Double(canvasSize.getMinX() - overDraw, canvasSize.getMaxY(), canvasSize.getMaxX(), canvasSize.getMaxY()));
        // The left line sits one pixel left of minX and runs from the top to 5 px below the
        // bottom.
        borderLines.add(new Line2D.Double(canvasSize.getMinX() - 1, canvasSize.getMinY(), canvasSize.getMinX() - 1, canvasSize.getMaxY() + overDraw));
        
    }
}
