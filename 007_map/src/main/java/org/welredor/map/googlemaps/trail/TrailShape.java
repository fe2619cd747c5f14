/*
 * Holds one computed trail: its pixel points at one zoom level, the oriented end point, and two
 * bounding rectangles. The constructor pads both rectangles. The getters return the stored objects
 * themselves, not copies.
 */
package org.welredor.map.googlemaps.trail;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/** Class representing trail shape of data from one dataStorage.
 *  Holds the computed trail points, end point and bounds.
 *
 */
public final class TrailShape {

    /**
     * The list passed in is kept as it is, so later changes made through getTrail show up in this
     * shape.
     */
    private final ArrayList<Point> shapes;
    private final OrientedPoint2D endPoint;
    private final Rectangle trailBounds;
    private final Rectangle maxZoomLevelBounds;
    private final int zoomLevel;
    /**
     * Padding in pixels added on every side. For example, bounds at x=100, y=50, w=10, h=20 become
     * x=-462, y=-512, w=1134, h=1144. maxZoomLevelBounds gets the same 562 even though it is in
     * zoom-20 pixels.
     */
    private static final int BORDER = 562;

    public TrailShape( ArrayList<Point> shapes,
                       OrientedPoint2D endPoint,
                       Rectangle trailBounds,
                       Rectangle maxZoomLevelBounds,
                       int zoomLevel ) {
        this.shapes = shapes;
        this.endPoint = endPoint;
        // bounds are enlarged by a fixed border on every side
        this.trailBounds = new Rectangle(
                trailBounds.x - BORDER,
                trailBounds.y - BORDER,
                trailBounds.width + BORDER + BORDER,
                trailBounds.height + BORDER + BORDER);

        this.maxZoomLevelBounds = new Rectangle(
                maxZoomLevelBounds.x - BORDER,
                maxZoomLevelBounds.y - BORDER,
                maxZoomLevelBounds.width + BORDER + BORDER,
                maxZoomLevelBounds.height + BORDER + BORDER);

        this.zoomLevel = zoomLevel;
    }

    public ArrayList<Point> getTrail() {
        return this.shapes;
    }

    public OrientedPoint2D getEndPoint() {
        return this.endPoint;
    }

    public Rectangle getPixelBounds() {
        return this.trailBounds;
    }

    public Rectangle getMaxZoomLevelBounds() {
        return this.maxZoomLevelBounds;
    }

    public int getZoomLevel() {
        return this.zoomLevel;
    }
}
