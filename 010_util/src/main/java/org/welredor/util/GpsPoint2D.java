/*
 * A mutable latitude and longitude pair in decimal degrees, with public fields and no range
 * checks.
 */
package org.welredor.util;

/**
 * A position in decimal degrees.
 */
public class GpsPoint2D {

    public double latitude;
    public double longitude;

    public GpsPoint2D(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
