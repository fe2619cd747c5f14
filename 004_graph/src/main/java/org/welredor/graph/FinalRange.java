/*
 * Immutable numeric interval with a precomputed size, convertible to and from Range.
 */
package org.welredor.graph;

public final class FinalRange {

    public final double min;
    public final double max;
    public final double size;

    public FinalRange(double min, double max) {
        this.min = min;
        this.max = max;
        // Absolute difference, so reversed bounds still give a positive size: min 5, max 2 gives
        // 3.
        this.size = Math.abs(max - min);
    }

    public FinalRange(FinalRange r) {
        this(r.min, r.max);
    }

    public FinalRange(Range r) {
        this(r.min, r.max);
    }

    public Range getRange() {
        return new Range(this.min, this.max);
    }

    @Override
    public String toString() {
        return this.getClass().getName() + "[min=" + this.min + ",max=" + this.max + ",size=" + this.size + "]";
    }
}
