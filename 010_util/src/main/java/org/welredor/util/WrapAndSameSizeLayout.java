/*
 * Lays out the visible children in a grid of equal cells that wraps at the container's width. Each
 * cell is as wide as the widest and as high as the highest preferred size seen. That size is kept
 * in a field and only ever grows, so a child that shrinks changes nothing until
 * resetUniformDimension. The preferred, minimum and actual layouts each measure through
 * uniformSize under the tree lock, and the preferred layout and layoutContainer ask perRow for the
 * number of columns. Hidden children take no cell and count for nothing.
 */
package org.welredor.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Lays the children out in rows like FlowLayout, wrapping at the container's width, and gives
 * every child one size: the largest preferred size seen, kept until resetUniformDimension.
 */
public class WrapAndSameSizeLayout extends FlowLayout {

    /**
     * Replaced on each measure with a new Dimension that is never smaller on either axis; it
     * starts at 0 x 0.
     */
    private Dimension uniform = new Dimension();

    public WrapAndSameSizeLayout(int align) {
        super(align);
    }

    public WrapAndSameSizeLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    /**
     * Forgets the common size, e.g. after a font change, so it is measured anew.
     */
    public void resetUniformDimension() {
        uniform = new Dimension();
    }

    private Dimension uniformSize(Container target) {
        // Takes the larger of the kept size and each visible child's preferred size, per axis:
        // children of 50 x 20, 80 x 10 and 30 x 40 give 80 x 40.
        for (Component c : target.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                uniform = new Dimension(Math.max(uniform.width, d.width), Math.max(uniform.height, d.height));
            }
        }
        return uniform;
    }

    private int visibleCount(Container target) {
        int count = 0;
        for (Component c : target.getComponents()) {
            if (c.isVisible()) {
                count++;
            }
        }
        return count;
    }

    /**
     * How many children fit in a row of the container's width; at least one.
     */
    private int perRow(Container target, Dimension size) {
        Insets insets = target.getInsets();
        // Takes off one leading gap, because each cell then needs its width plus one gap.
        int width = target.getWidth() - insets.left - insets.right - getHgap();
        // Before the container has a width, all visible children go in one row, and at least one
        // column is reported.
        if (target.getWidth() <= 0) {
            return Math.max(1, visibleCount(target));
        }
        // A width of 170 with no insets or gaps and 80-wide cells gives 170 / 80 = 2 per row; with
        // a gap of 5 it gives (170 - 5) / 85 = 1.
        return Math.max(1, width / (size.width + getHgap()));
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Dimension size = uniformSize(target);
            int count = visibleCount(target);
            // Capped at the child count, so a wide container with few children reports no empty
            // columns; the floor of 1 keeps the division below from dividing by zero.
            int perRow = Math.min(perRow(target, size), Math.max(1, count));
            // A ceiling division: 3 children at 2 per row make (3 + 1) / 2 = 2 rows.
            int rows = count == 0 ? 0 : (count + perRow - 1) / perRow;
            Insets insets = target.getInsets();
            // One gap before and one after each cell: with zero gaps and insets, 2 columns and 2
            // rows of 80 x 40 give 160 x 80.
            return new Dimension(insets.left + insets.right + getHgap() + perRow * (size.width + getHgap()),
                    insets.top + insets.bottom + getVgap() + rows * (size.height + getVgap()));
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Dimension size = uniformSize(target);
            Insets insets = target.getInsets();
            // The minimum is a single cell with a gap on each side.
            return new Dimension(insets.left + insets.right + size.width + 2 * getHgap(),
                    insets.top + insets.bottom + size.height + 2 * getVgap());
        }
    }

    @Override
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Dimension size = uniformSize(target);
            int count = visibleCount(target);
            // Not capped at the child count here; the width of the last, shorter row is worked out
            // from inRow instead.
            int perRow = perRow(target, size);
            Insets insets = target.getInsets();
            int index = 0;
            for (Component c : target.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                int row = index / perRow;
                int column = index % perRow;
                // The last row may hold fewer cells: with 3 children at 2 per row, row 1 holds 3 -
                // 2 = 1.
                int inRow = Math.min(perRow, count - row * perRow);
                int rowWidth = inRow * (size.width + getHgap()) - getHgap();
                // The room left in the row after the two outer gaps; it can be negative when the
                // row is wider than the container, which the Math.max below turns into no shift.
                int free = target.getWidth() - insets.left - insets.right - 2 * getHgap() - rowWidth;
                // CENTER shifts by half the free room and RIGHT or TRAILING by all of it; any
                // other alignment starts at the left.
                int shift = getAlignment() == CENTER ? free / 2
                        : getAlignment() == RIGHT || getAlignment() == TRAILING ? free : 0;
                // With no insets, gaps or shift, column 1 of 80-wide cells starts at x = 1 * 80 =
                // 80, and row 1 of 40-high cells at y = 40.
                c.setBounds(insets.left + getHgap() + Math.max(0, shift) + column * (size.width + getHgap()),
                        insets.top + getVgap() + row * (size.height + getVgap()),
                        size.width, size.height);
                // Only visible children advance the index, so a hidden child leaves no gap in the
                // grid.
                index++;
            }
        }
    }
}
