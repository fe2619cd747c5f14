/*
 * Holds a closed numeric interval with its length cached in size. The constructors and every merge
 * recompute size as an absolute difference, so a reversed pair still yields a positive size. merge
 * only widens the interval to cover other bounds, and static helpers convert between a Rectangle
 * and its x or y span.
 */
package org.welredor.graph;

import java.awt.Rectangle;

import org.welredor.api.datastorage.DataStorage;

/**
 * Ma funkci skladat rozsah, predstavuje interval zacatek a konec
 */
public class Range {

    /**
     * Cislo nejmensi
     */
    public double min;
    /**
     * Cislo nejvetsi
     */
    public double max;
    /**
     * Cached absolute difference of max and min; writing min or max directly does not refresh it.
     */
    public double size;

    public Range(double min, double max) {
        this.min = min;
        this.max = max;
        calculate();
    }

    public Range(Range range) {
        this(range.min, range.max);
    }

    private void calculate() {
        this.size = Math.abs(max - min);
    }

    public void merge(DataStorage.AttributeDescriptor attrDescriptor) {
        // A null or empty descriptor leaves the range unchanged.
        if (attrDescriptor == null || attrDescriptor.isEmpty()) {
            return;
        }
        merge(attrDescriptor.getMinVal(), attrDescriptor.getMaxVal());
    }
    
    public void merge(Range range) {
        if(range != null) {
            merge(range.min, range.max);
        }
    }
    
    public void merge(FinalRange range) {
        if(range != null) {
            merge(range.min, range.max);
        }
    }

    /**
     * Only widens: [0,10] merged with (5,20) becomes [0,20] with size 20; bounds already inside
     * the interval change nothing.
     */
    public void merge(double min, double max) {
        if (this.min > min) {
            this.min = min;
        }
        if (this.max < max) {
            this.max = max;
        }
        calculate();
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getSize() {
        return size;
    }

    public boolean contains(double val) {
        // Both ends count as inside.
        return val >= min && val <= max;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[min=" + min + ",max=" + max + ",size=" + size + "]";

    }
    
    public static Rectangle getPixelBounds(Range xRangePx, Range yRangePx) {
        // Floors the minimums and ceils the maximums, so the rectangle covers every partly touched
        // pixel: x from 1.2 to 5.5 gives x 1 and width 5.
        int x1 = (int) Math.floor(xRangePx.min),
            y1 = (int) Math.floor(yRangePx.min),
            x2 = (int) Math.ceil(xRangePx.max),
            y2 = (int) Math.ceil(yRangePx.max),
            width = x2 - x1,
            height = y2 - y1;
        return new Rectangle(x1, y1, width, height);
    }
    
    private static int ceilToInt(double val) {
        int intVal = (int) val;
        if (val == intVal) {
            return intVal;
        }
        return val < 0 ? intVal : intVal + 1;
    }

    private static int floorToInt(double val) {
        if (val == (int) val) {
            return (int) val;
        }
        return val < 0 ? ((int) val) - 1 : (int) val;
    }
    
    public static Range getXRange(Rectangle rec) {
        // Spans from the left edge to the right edge; getYRange does the same from top to bottom.
        return new Range(rec.x, rec.x + rec.width);
    }
    
    public static Range getYRange(Rectangle rec) {
        return new Range(rec.y, rec.y + rec.height);
    }
}
