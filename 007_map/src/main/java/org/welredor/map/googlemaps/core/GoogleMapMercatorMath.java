package org.welredor.map.googlemaps.core;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Web Mercator conversions in the world of 256-pixel tiles, at scale 1 of ScalableMercatorMath.
 */
public final class GoogleMapMercatorMath {

    private GoogleMapMercatorMath() {
    }

    /**
     * Latitude as 0..1 from north to south.
     */
    public static double normaliseLat(double lat) {
        return ScalableMercatorMath.latLngToNormalisedCoords(lat, 0).getY();
    }

    /**
     * Longitude as 0..1 from west to east.
     */
    public static double normaliseLng(double lng) {
        return ScalableMercatorMath.latLngToNormalisedCoords(0, lng).getX();
    }

    /**
     * The pixel of the position in the map at the zoom level.
     */
    public static Point getPixelOffsetInMap(double lat, double lng, int zoomLevel) {
        Point2D p = ScalableMercatorMath.getScaledPixelByLatLng(lat, lng, zoomLevel, 1);
        return new Point((int) p.getX(), (int) p.getY());
    }

    /**
     * The position of a pixel in the map: x is longitude, y is latitude.
     */
    public static Point2D getPixelLatLng(double x, double y, int zoomLevel) {
        return ScalableMercatorMath.getLatLngByScaledPixel(x, y, zoomLevel, 1);
    }

    /**
     * The position of a pixel within a 256-pixel tile: x is longitude, y is latitude.
     */
    public static Point2D getTilePixelLatLng(int tileX, int tileY, int pixelX, int pixelY, int zoomLevel) {
        return getPixelLatLng((double) tileX * ScalableMercatorMath.TILE_SIZE + pixelX,
                (double) tileY * ScalableMercatorMath.TILE_SIZE + pixelY, zoomLevel);
    }
}
