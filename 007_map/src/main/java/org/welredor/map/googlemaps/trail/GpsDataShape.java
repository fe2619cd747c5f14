/*
 * Builds the pixel trail for one GPS data storage, from its first entry up to the entry that
 * matches a view time, and caches the result. A GpsDataStorageHandler is registered with the model
 * registry, so getTrailShape sees the model only while one is open for the storage ID. A new
 * TrailShape is built only when the found index or the zoom level changes. Otherwise the cached
 * object itself is returned, so callers can tell "no change" by comparing references.
 */
package org.welredor.map.googlemaps.trail;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.welredor.api.FlightInfoObject;
import org.welredor.map.googlemaps.core.GoogleGpsModel;

public final class GpsDataShape {

    /**
     * Holds the last shape returned. lastPaintedIndex is the entry index it was built for, and
     * both are null whenever no shape exists.
     */
    private TrailShape trailShape = null;
    private final GpsDataStorageHandler dsHandler;
    private Integer lastPaintedIndex = null;

    /**
     * Registering the handler lets it take the model when one opens for this storage ID.
     */
    public GpsDataShape(long dataStorageID) {
        this.dsHandler = new GpsDataStorageHandler(dataStorageID);
        GoogleGpsModel.getRegistry().addModelListener(this.dsHandler);
    }

    public TrailShape getTrailShape(long viewTime, int zoomLevel) {
        GoogleGpsModel gps = dsHandler.getGpsModel();

        if (gps == null) {
            this.lastPaintedIndex = null;
            return this.trailShape = null;
        }

        if (this.trailShape != null && this.trailShape.getZoomLevel() != zoomLevel) {
            this.lastPaintedIndex = null;
            // The old shape has the old scale, so it is not handed out again.
            this.trailShape = null;
        }

        List<FlightInfoObject> data = gps.getEntryList();

        Integer viewIndex = gps.find(viewTime);

        // Reaching this line means lastPaintedIndex was built at this zoom level, so an equal
        // index returns the cached object. When both are null the cache is empty and null is
        // returned.
        if (Objects.equals(this.lastPaintedIndex, viewIndex)) {
            return this.trailShape;
        }

        if (viewIndex == null || data.isEmpty()) {
            this.lastPaintedIndex = null;
            return this.trailShape = null;
        }

        ArrayList<Point> trailLines = new ArrayList<Point>(200);

        this.lastPaintedIndex = viewIndex;

        FlightInfoObject actualEntry = null;
        FlightInfoObject lastAddedEntry = null;
        Point actualPoint = null;

        Rectangle trailBounds = null;
        Rectangle maxZoomLevelBounds = null;

        // The loop runs up to and including viewIndex. If find returns an index past the end of
        // the list, the catch stops the loop instead of failing.
        for (int i = 0; i <= viewIndex; i++) {
            try {
                actualEntry = data.get(i);
            } catch (IndexOutOfBoundsException ex) {
                break;
            }

            // Skipped entries add nothing to the trail or to either bounds.
            if (lowQualityCheck(actualEntry)) {
                continue;
            }

            actualPoint = getPoint(actualEntry, zoomLevel);

            trailLines.add(actualPoint);

            if (trailBounds == null) {
                trailBounds = new Rectangle(actualPoint);
                // These bounds are always measured in zoom-20 pixels. At zoom 20 the point just
                // computed is reused instead of being projected again.
                maxZoomLevelBounds = new Rectangle(
                        zoomLevel == 20
                        ? actualPoint
                        : getPoint(actualEntry, 20));
            } else {
                trailBounds.add(actualPoint);
                maxZoomLevelBounds.add(
                        zoomLevel == 20
                        ? actualPoint
                        : getPoint(actualEntry, 20));
            }

            lastAddedEntry = actualEntry;
        }

        // If every entry up to viewIndex was skipped, there is nothing to draw and the cache is
        // cleared.
        if (lastAddedEntry == null) {
            this.lastPaintedIndex = null;
            return this.trailShape = null;
        }

        OrientedPoint2D endPoint = new OrientedPoint2D(
                getPoint(lastAddedEntry, zoomLevel),
                lastAddedEntry.getAttrNumValue(2),
                lastAddedEntry.getAttrNumValue(3));

        this.trailShape = new TrailShape(
                trailLines,
                endPoint,
                trailBounds,
                maxZoomLevelBounds,
                zoomLevel);
        return this.trailShape;
    }

    private Point getPoint(FlightInfoObject actualEntry, int zoomLevel) {
        return GoogleGpsModel.getPixelOffsetInMap(
                actualEntry.getAttrNumValue(0),
                actualEntry.getAttrNumValue(1),
                zoomLevel);
    }

    /**
     * Returns true, meaning skip the entry, whenever attribute 6 is anything other than 1.
     */
    private boolean lowQualityCheck(FlightInfoObject actualEntry) {
        actualEntry.getAttrNumValue(6);

        return actualEntry.getAttrNumValue(6) != 1;
    }
}
