/*
 * Paints an optional rounded outline of a component in its foreground colour and reports equal
 * insets on all four sides, worked out from the arc width, so content stays clear of the rounded
 * corners. The insets apply whether or not the outline is painted.
 */
package org.welredor.numeric.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * The rounded outline of a sensor panel, in the panel's foreground colour, around the rounded
 * area GUINumeric fills.
 */
final class GUINumericBorder extends AbstractBorder {

    private final boolean paintOutline;
    private final Dimension arcs;

    GUINumericBorder(boolean paintOutline, Dimension arcs) {
        this.paintOutline = paintOutline;
        this.arcs = arcs;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (!paintOutline) {
            return;
        }
        // Works on a copy of the graphics, so the setup and colour set here do not carry over into
        // the caller's graphics; the copy is disposed after drawing.
        Graphics2D g2 = (Graphics2D) g.create();
        GUIConstants.setupGraphics(g2);
        g2.setColor(c.getForeground());
        // Width and height are one pixel less, so the right and bottom strokes fall inside the
        // component's bounds.
        g2.drawRoundRect(x, y, width - 1, height - 1, arcs.width, arcs.height);
        g2.dispose();
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // Only the arc width counts: an arc width of 12 gives 12 / 4 + 1 = 4 pixels on every side.
        int inset = arcs.width / 4 + 1;
        return new Insets(inset, inset, inset, inset);
    }
}
