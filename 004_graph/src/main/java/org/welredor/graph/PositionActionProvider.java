/*
 * Declares a lookup of the Swing actions offered at a given point.
 */
package org.welredor.graph;

import java.awt.Point;

import javax.swing.Action;

public interface PositionActionProvider {
    public Action[] getActionsForPosition(Point p);
}
