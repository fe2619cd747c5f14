/*
 * Immutable snapshot of a mouse position in both the source component's coordinates and screen
 * coordinates, built from a MouseEvent or from two given points.
 */
package org.welredor.util;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class MouseLocationContext {
    private final Point pointOnComponent;
    private final Point pointOnScreen;

    public MouseLocationContext(MouseEvent e) {
        this(getPointOnComponent(e), getPointOnScreen(e));
    }

    public MouseLocationContext(Point pointOnComponent, Point pointOnScreen) {
        this.pointOnComponent = pointOnComponent;
        this.pointOnScreen = pointOnScreen;

    }

    public Point getPointOnComponent() {
        return pointOnComponent;
    }

    public Point getPointOnScreen() {
        return pointOnScreen;
    }

    private static Point getPointOnComponent(MouseEvent e) {
        return new Point(e.getPoint());
    }

    private static Point getPointOnScreen(MouseEvent e) {
        Point pointOnScreen = new Point(e.getPoint());
        // convertPointToScreen changes its argument in place, hence the copy; a point (10,5) on a
        // component whose origin is at screen (200,100) becomes (210,105).
        SwingUtilities.convertPointToScreen(pointOnScreen, e.getComponent());
        return pointOnScreen;
    }
}
