/*
 * Turns a map image and two calibration pairs, each a GPS position with an image pixel, into an
 * AffineTransform and a rectangle in map pixel coordinates at one zoom level. The nested Factory
 * checks the config, takes the scale from the ratio of map distance to image distance, and takes
 * the rotation from the angle between the two point-to-point lines. It then shifts the rotated
 * image so its bounding box starts at (0, 0). The getters return the stored Rectangle and
 * AffineTransform themselves, so a caller that changes them changes the snapshot.
 */
package org.welredor.map.custom.view;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.ImageIcon;

import org.welredor.map.custom.persistence.MapConfig;
import org.welredor.map.googlemaps.core.GoogleMapMercatorMath;
import org.welredor.util.GpsPoint2D;

public class CustomMapSnapshot {

    private MapImage map;

    /**
     * Where the calibrated image lies in map pixel coordinates; the origin is the map position of
     * the bounding-box corner.
     */
    private Rectangle imageBounds;

    /**
     * Maps image pixels into the image's own box in three steps: rotation about p1, then a shift
     * to (0, 0), then scaling to map pixels.
     */
    private AffineTransform imageCalibration;

    public CustomMapSnapshot(MapImage map, Rectangle imageBounds, AffineTransform covnersionToMapModel) {
        this.map = map;
        this.imageBounds = imageBounds;
        this.imageCalibration = covnersionToMapModel;
    }

    public ImageIcon getImageIcon() {
        return map.getImageIcon();
    }

    public Rectangle getImageBounds() {
        return imageBounds;
    }

    public AffineTransform getCalibration() {
        return imageCalibration;
    }

    /**
     * Returns null when map is null, when reading the config throws, or when the config lacks two
     * usable calibration pairs.
     */
    public static CustomMapSnapshot create(MapImage map, int zoomLevel) {
        return Factory.create(map, zoomLevel);
    }

    private static class Factory {

        /**
         * Only the first two entries of each array are checked, and create uses no others.
         */
        private static boolean validateConfig(MapConfig mc) {
            if (mc == null) {
                return false;
            }
            if (mc.gpsPoints.length < 2 || mc.pxPoints.length < 2) {
                return false;
            }
            for (int i = 0; i < 2; i++) {
                if (mc.gpsPoints[i] == null || mc.pxPoints[i] == null) {
                    return false;
                }
            }
            return true;
        }

        public static CustomMapSnapshot create(MapImage map, int zoomLevel) {
            if (map == null) {
                return null;
            }

            Image mapImage;
            MapConfig mapConfig;
            try {
                mapImage = map.getImage();
                mapConfig = map.getConfig();
            } catch (IOException ex) {
                // A failed read yields no snapshot instead of an exception.
                return null;
            }
            if (!validateConfig(mapConfig)) {
                return null;
            }

            GpsPoint2D gps1 = mapConfig.getGpsPoint2D(0);
            GpsPoint2D gps2 = mapConfig.getGpsPoint2D(1);
            Point p1 = mapConfig.getPxPoint(0);
            Point p2 = mapConfig.getPxPoint(1);

            //
            // 1. Rescaling
            // 2. Rotation
            // 3. Bounding box of the rotated image
            // 4. Corrective translation so the bounding box starts at (0, 0)
            // 5. Combining the transformations into one
            // 6. Image bounds in map coordinates
            //

            GpsPoint2D rotateAnchorGps = gps1;
            // The rotation pivots on p1, and gps1 later places the image on the map, so these two
            // must stay paired.
            Point rotateAnchorPx = p1;

            double image2mapFactor = getRatio(gps1, gps2, p1, p2, zoomLevel);
            AffineTransform scale = AffineTransform.getScaleInstance(image2mapFactor, image2mapFactor);

            double theta = getRotation(rotateAnchorGps, gps2, rotateAnchorPx, p2, zoomLevel);
            AffineTransform rotation = AffineTransform.getRotateInstance(theta, rotateAnchorPx.x, rotateAnchorPx.y);

            // The rotated image may reach into negative coordinates, so its corners are
            // transformed and the result is shifted by -min(x), -min(y).
            Rectangle2D newImageBounds = getImageBounds(mapImage.getWidth(null), mapImage.getHeight(null), rotation);
            AffineTransform correctiveTranslation =
                    AffineTransform.getTranslateInstance(-newImageBounds.getX(), -newImageBounds.getY());

            // concatenate applies the last-added transform first, so a point is rotated, then
            // shifted, then scaled. The shift is therefore in unscaled pixels, matching how
            // newImageBounds was measured.
            AffineTransform calibration = new AffineTransform();
            calibration.concatenate(scale);
            calibration.concatenate(correctiveTranslation);
            calibration.concatenate(rotation);

            // Position of the image in map pixel coordinates: the map position of gps1
            // minus the position of p1 in the calibrated image.
            Point2D p1AtCalibratedImage = calibration.transform(p1, new Point2D.Double());
            // Example: if gps1 falls at map pixel (5000, 3000) and p1 lands at (40, 60) in the
            // calibrated image, the image origin is (4960, 2940).
            Point p1AtMap = GoogleMapMercatorMath.getPixelOffsetInMap(gps1.latitude, gps1.longitude, zoomLevel);

            double originX = p1AtMap.x - p1AtCalibratedImage.getX();
            double originY = p1AtMap.y - p1AtCalibratedImage.getY();

            // The box was measured before scaling, so its size is scaled here to match the
            // calibration.
            double width  = newImageBounds.getWidth() * image2mapFactor;
            double heigth = newImageBounds.getHeight() * image2mapFactor;

            return new CustomMapSnapshot(map, new Rectangle(
                    (int)Math.round(originX),
                    (int)Math.round(originY),
                    (int)Math.round(width),
                    (int)Math.round(heigth)), calibration);
        }

        /**
         * Points are ordered left to right in the image before the angle is measured; the sign
         * follows whether the image y grows from the left point to the right one, and
         * getRotation0 turns the map angle for a map line that slopes the other way.
         */
        private static double getRotation(GpsPoint2D gps1, GpsPoint2D gps2, Point p1, Point p2, int zoomLevel) {
            if (p1.x < p2.x) {
                double ret = getRotation0(gps1, gps2, p1, p2, zoomLevel);
                return p1.y < p2.y? ret: -ret;
            } else {
                double ret = getRotation0(gps2, gps1, p2, p1, zoomLevel);
                return p2.y < p1.y? ret: -ret;
            }
        }

        /**
         * Each angle is measured against the horizontal as acos(horizontal span / length), which
         * lies in [0, π/2]. Example: image points (0,0) and (10,10) give imageAlpha = π/4, and map
         * points (0,0) and (10,0) give mapAlpha = 0, so the result is −π/4. getRotation keeps that
         * sign because the image y grows, and rotating by −π/4 levels the image line like the map
         * line.
         */
        private static double getRotation0(GpsPoint2D gps1, GpsPoint2D gps2, Point p1, Point p2, int zoomLevel) {
            Point mapAnchor = GoogleMapMercatorMath.getPixelOffsetInMap(gps1.latitude, gps1.longitude, zoomLevel);
            Point mapDst = GoogleMapMercatorMath.getPixelOffsetInMap(gps2.latitude, gps2.longitude, zoomLevel);

            double mapX = mapAnchor.x < mapDst.x? mapDst.x - mapAnchor.x: mapAnchor.x - mapDst.x;
            double mapC = mapAnchor.distance(mapDst);

            double imageX = p1.x < p2.x? p2.x - p1.x: p1.x - p2.x;
            double imageC = p1.distance(p2);

            // If both map points fall on the same pixel, mapC is zero and the angle becomes NaN.
            double mapAlpha = Math.acos(mapX / mapC);
            // getRotation signs the result by the image slope, so a map line sloping the other
            // way gets the opposite angle here.
            if ((mapAnchor.y < mapDst.y) != (p1.y < p2.y)) {
                mapAlpha = -mapAlpha;
            }
            double imageAlpha = Math.acos(imageX / imageC);

            return mapAlpha - imageAlpha;
        }

        /**
         * Example: map points 300 pixels apart and image points 150 apart give a factor of 2, so
         * one image pixel covers two map pixels.
         */
        private static double getRatio(GpsPoint2D gps1, GpsPoint2D gps2, Point p1, Point p2, int zoomLevel) {
            Point mapAnchor = GoogleMapMercatorMath.getPixelOffsetInMap(gps1.latitude, gps1.longitude, zoomLevel);
            Point mapDst = GoogleMapMercatorMath.getPixelOffsetInMap(gps2.latitude, gps2.longitude, zoomLevel);

            double mapC = mapAnchor.distance(mapDst);
            double imageC = p1.distance(p2);

            return Math.abs(mapC / imageC);
        }

        /**
         * Builds the axis-aligned box around the four transformed corners. A rotation about an
         * inner point can push it to negative coordinates, which create cancels with its
         * corrective translation.
         */
        private static Rectangle2D getImageBounds(int imageWidth, int imageHeight, AffineTransform at) {
            Point2D topLeft = at.transform(new Point2D.Double(0, 0), null);
            Point2D topRight = at.transform(new Point2D.Double(imageWidth, 0), null);
            Point2D bottomRight = at.transform(new Point2D.Double(imageWidth, imageHeight), null);
            Point2D bottomLeft = at.transform(new Point2D.Double(0, imageHeight), null);

            double minX = Math.min(Math.min(topLeft.getX(), topRight.getX()), Math.min(bottomRight.getX(), bottomLeft.getX()));
            double maxX = Math.max(Math.max(topLeft.getX(), topRight.getX()), Math.max(bottomRight.getX(), bottomLeft.getX()));
            double minY = Math.min(Math.min(topLeft.getY(), topRight.getY()), Math.min(bottomRight.getY(), bottomLeft.getY()));
            double maxY = Math.max(Math.max(topLeft.getY(), topRight.getY()), Math.max(bottomRight.getY(), bottomLeft.getY()));

            Rectangle2D r = new Rectangle2D.Double(minX, minY, 0, 0);
            r.add(new Point2D.Double(minX, minY));
            r.add(new Point2D.Double(maxX, maxY));
            return r;
        }
    }
}
