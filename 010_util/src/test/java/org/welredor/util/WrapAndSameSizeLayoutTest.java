/*
 * Lays out three labels of different preferred sizes in a 170-wide panel and checks their cells
 * and the preferred size. It then checks that a child that shrinks keeps the old cell size until
 * resetUniformDimension, after which the cells and the wrapping are worked out anew.
 */
package org.welredor.util;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

import static org.junit.Assert.*;

public class WrapAndSameSizeLayoutTest {

    private static JLabel sized(int w, int h) {
        JLabel l = new JLabel();
        l.setPreferredSize(new Dimension(w, h));
        return l;
    }

    @Test
    public void rowsWrapAtTheWidthAndEveryChildGetsTheLargestSize() {
        // Alignment 0 is FlowLayout.LEFT, and zero gaps make every position a plain multiple of
        // the cell size.
        WrapAndSameSizeLayout layout = new WrapAndSameSizeLayout(0, 0, 0);
        JPanel panel = new JPanel(layout);
        JLabel a = sized(50, 20), b = sized(80, 10), c = sized(30, 40);
        panel.add(a);
        panel.add(b);
        panel.add(c);
        // With 80-wide cells, 170 / 80 = 2 cells fit in a row.
        panel.setSize(170, 200);
        panel.doLayout();

        // two 80 x 40 cells fit into 170 pixels, the third goes to the next row
        assertEquals(new java.awt.Rectangle(0, 0, 80, 40), a.getBounds());
        assertEquals(new java.awt.Rectangle(80, 0, 80, 40), b.getBounds());
        assertEquals(new java.awt.Rectangle(0, 40, 80, 40), c.getBounds());
        assertEquals(new Dimension(160, 80), layout.preferredLayoutSize(panel));

        // the common size stays until it is reset, e.g. after a font change
        b.setPreferredSize(new Dimension(20, 10));
        panel.doLayout();
        assertEquals(80, b.getWidth());
        layout.resetUniformDimension();
        panel.doLayout();
        // Measured anew: the widest is max(50, 20, 30) = 50 and the highest is max(20, 10, 40) =
        // 40.
        assertEquals(new Dimension(50, 40), b.getSize());
        // Now 170 / 50 = 3 cells fit in a row, so c moves up to column 2 at x = 2 * 50 = 100.
        assertEquals(new java.awt.Rectangle(100, 0, 50, 40), c.getBounds());
    }
}
