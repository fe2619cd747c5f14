/*
 * Holds an immutable set of map request settings (zoom level, image scale, map type and sensor
 * flag) and uses them as a value key. Equal settings compare equal and hash alike, so they can
 * index the per-context tile models and let a tile tell whether its image must be reloaded.
 */
package org.welredor.map.googlemaps.bg;

/**
 * Contains all required information for map requesting and tile identification.
 * 
 */
public class GViewContext {

    public static final int ZOOMLEVEL_DEFAULT = 17;
    public static final int ZOOMLEVEL_MIN = 2;
    public static final int ZOOMLEVEL_MAX = 20;

    public static final String MAPTYPE_ROADMAP = "roadmap";
    public static final String MAPTYPE_TERRAIN = "terrain";
    public static final String MAPTYPE_SATELLITE = "satellite";
    public static final String MAPTYPE_HYBRID = "hybrid";

    public static final int SCALE_NORMAL = 1;
    public static final int SCALE_DOUBLE = 2;

    public final int zoomLevel;
    public final int scale;
    public final String mapType;
    public final boolean sensorUsage;
    private volatile int hashCode = 0;  // cached hash code

    public GViewContext(int zoomLevel, int scale, String mapType, boolean sensorUsage) {
        this.zoomLevel = zoomLevel;
        this.scale = scale;
        this.mapType = mapType;
        this.sensorUsage = sensorUsage;
    }

    public GViewContext(final GViewContext viewContext) {
        // Copies the fields one by one; the same map type string instance is shared.
        this(viewContext.zoomLevel, viewContext.scale, viewContext.mapType, viewContext.sensorUsage);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof GViewContext) {
            final GViewContext other = (GViewContext) obj;
            
            // Two contexts are equal when all four fields match; a null map type equals only
            // another null map type.
            return other.zoomLevel == zoomLevel
                && other.scale == scale
                && compareStrings(other.mapType, mapType)
                && other.sensorUsage == sensorUsage;
        } else {
            // For an argument that is not a GViewContext this falls back to Object identity, which
            // is false here because the identical case already returned above.
            return super.equals(obj);
        }
    }

    private boolean compareStrings(String a, String b) {
        if (a == null && b == null) {
            return true;
        } else if (a == null) {
            return b.equals(a);
        } else {
            return a.equals(b);
        }
    }

    @Override
    /** Optimistic hash (not cheking is the object fully equal) */
    public int hashCode() {
        // Zero marks a hash not yet computed, and since every field is final a cached value stays
        // valid. For zoom 17 and scale 1 the value runs 23*133+17=3076, then 23*3076+1=70749,
        // before the map type and sensor flag are folded in.
        if (hashCode == 0) {
            // IT does not matter if multiple threads
            // will try to calculate this (hasn't it?)
            int multiplier = 23;
            int hash = 133;
            hash = multiplier * hash + this.zoomLevel;
            hash = multiplier * hash + this.scale;
            hash = multiplier * hash + this.mapType.hashCode();
            // Sensor use adds 0 and its absence adds 1.
            hash = multiplier * hash + (this.sensorUsage ? 0 : 1);
            hashCode = hash;
        }

        return hashCode;
    }

    @Override
    public String toString() {
        return getClass().getName() + "["
            + "zoomLevel=" + zoomLevel
            + ",scale=" + scale
            + ",mapType=" + mapType
            + ",sensorUsage=" + sensorUsage
            + "]";
    }
}
