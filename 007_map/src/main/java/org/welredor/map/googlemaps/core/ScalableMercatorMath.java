/*
 * Converts between latitude/longitude and pixel positions on a Web Mercator world map whose width
 * is 256 * 2^zoom * scaleFactor, with zoom capped at 20. It also picks a zoom level that fits one
 * extent into another. Normalised coordinates run from 0 to 1, x from longitude and y from
 * latitude.
 */
package org.welredor.map.googlemaps.core;

import java.awt.geom.Point2D;

final public class ScalableMercatorMath {
    final private static double halfPi = Math.PI/2;
    final private static double quarterPi = Math.PI/4;
    public static int TILE_SIZE = 256;
    
    static Point2D latLngToNormalisedCoords(double lat, double lng) {
        return new Point2D.Double(normaliseLng(lng), normaliseLat(lat));
    }
    private static Point2D normalisedCoordsToLatLng(double x, double y) {
        return new Point2D.Double(reconstructNormalX(x), reconstructNormalY(y));
    }
	/**
	 * Latitude 0 maps to 0.5; values above 90 are shifted down by 180 first.
	 */
	private static double normaliseLat(double lat) {
        if (lat > 90) {lat -= 180;}
        return 0.5 - Math.log(Math.tan(quarterPi+Math.toRadians(0.5*lat))) /
            Math.PI / 2.0;
    }
    private static double reconstructNormalY(double normalisedLat) {
        return Math.toDegrees(2.0*Math.atan(Math.exp(Math.PI*(1-2*normalisedLat))) - halfPi);
    }
    /**
     * Longitude 0 maps to 0.5, and 270 is first turned into -90, giving 0.25.
     */
    private static double normaliseLng(double lng) {
    	if (lng > 180) {lng -= 360;}
        return (lng+180.0)/360.0;
    }
    private static double reconstructNormalX(double normalisedLng) {
        return -180.0d + 360.0d * normalisedLng;
    }
    
    /**
     * Returns longitude in x and latitude in y. At zoom 1 with scale 1 the world is 512 pixels
     * wide, so pixel (256, 256) gives (0, 0).
     */
    public static Point2D getLatLngByScaledPixel(double x, double y, 
            int mapZoomLevel, double scaleFactor) {
        if (mapZoomLevel > 20) mapZoomLevel=20;
        final int zoomLevelTileCount = 1<<mapZoomLevel; 
        final double zoomLevelPixelCount = zoomLevelTileCount*TILE_SIZE * scaleFactor;
        double normalisedLat = y / zoomLevelPixelCount;
        double lat = reconstructNormalY(normalisedLat);
        double normalisedLng = x / zoomLevelPixelCount;
        double lng = reconstructNormalX(normalisedLng);
        return new Point2D.Double(lng, lat); 
    }
    /**
     * Reverse direction of getLatLngByScaledPixel: latitude 0, longitude 90 at zoom 0 and scale 1
     * gives (192, 128).
     */
    public static Point2D getScaledPixelByLatLng(double lat, double lng, 
            int mapZoomLevel, double scaleFactor) {
        if (mapZoomLevel > 20) mapZoomLevel=20;
        Point2D normalised = latLngToNormalisedCoords(lat, lng);
        final double scale = (1<<mapZoomLevel) * TILE_SIZE * scaleFactor;
        double x = normalised.getX() * scale;
        double y = normalised.getY() * scale;
        return new Point2D.Double(x, y);
    } 
    
    /**
     * Halves or doubles srcSpace until it fits dstSpace with a 100-pixel margin, one zoom step per
     * halving or doubling, then clamps the result to 2..20. Example: dst 500, src 1000, level 10
     * steps down through 1000 and 500, giving level 8.
     */
    public static int getGoogleMapsFitZoomLevel(int dstSpace, int srcSpace, int srcLevel) {
        if(dstSpace <= 0) return 2;
        if(srcSpace < 1) srcSpace = 1;
        final int FIT_BORDER = 100;
        double result = srcSpace;
        int lvl = 0;
        if (dstSpace < srcSpace + FIT_BORDER) {
            for(; dstSpace < result + FIT_BORDER; result/=2) {
                lvl--;
            }
        } else if (dstSpace > srcSpace + FIT_BORDER) {
            for(result *= 2;  dstSpace > result + FIT_BORDER; result *= 2) {
                lvl++;
            }
        }
        int retLevel = srcLevel+lvl;
        if (retLevel > 20) {
            retLevel=20;
        }
        if (retLevel < 2) {
            retLevel=2;
        }
        return retLevel;
    }
    
    
    
}
