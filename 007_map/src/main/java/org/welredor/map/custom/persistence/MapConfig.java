/*
 * Pairs calibration points by index: gpsPoints[i] and pxPoints[i] are the GPS coordinates and
 * pixel position of the same point.
 */
package org.welredor.map.custom.persistence;

import java.awt.Point;

import org.welredor.util.GpsPoint2D;

public class MapConfig {
    public GpsPoint2D[] gpsPoints;
    public Point[] pxPoints;
    
    /**
     * Empty arrays stand for a map without calibration.
     */
    public MapConfig() {
        gpsPoints = new GpsPoint2D[0];
        pxPoints = new Point[0];
    }

    public MapConfig(GpsPoint2D[] gpsPoints, Point[] pxPoints) {
        this.gpsPoints = gpsPoints;
        this.pxPoints = pxPoints;
    }

    public GpsPoint2D getGpsPoint2D(int index) {
        return gpsPoints[index];
    }

    public Point getPxPoint(int index) {
        return pxPoints[index];
    }
}
