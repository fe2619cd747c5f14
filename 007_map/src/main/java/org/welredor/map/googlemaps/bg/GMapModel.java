package org.welredor.map.googlemaps.bg;

import java.awt.Point;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Represents a map model (a competable set of tiles).
 */
public class GMapModel {
    /** Cache size */
    private final int GTILE_CACHE_LIMIT = 50;
    /** Tile caches per view context */
    private HashMap<GViewContext, HashMap<Point, GTile>> mapTypeCache
        = new HashMap<GViewContext, HashMap<Point, GTile>>();
    /** Cached GTiles map (key = tile coordinates) */
    private LinkedHashMap<Point, GTile> tileMap
        = new LinkedHashMap<Point, GTile>(30, 0.75f, true) {
            // Access order (true) makes this an LRU cache, since each read moves its entry to the
            // end.
            @Override
            protected boolean removeEldestEntry(Map.Entry<Point,GTile> eldest) {
                // Evicts the least recently used tile once more than 50 are held.
                return size() > GTILE_CACHE_LIMIT;
            }
        };

    public GMapModel() {
    }

    /**
     * Retrieves a tile according to pixel coordinates in the map.
     * @param mapPixelOffset pixel coordinates in the map
     * @return GTile
     */
    public GTile getTileByPixelOffsetInMap(final Point mapPixelOffset, final GViewContext viewContext) {
        // Integer division, so pixel 1100 lies in tile 2 (1100 / 512).
        return getTile(new Point(mapPixelOffset.x / GTile.GTILE_SIZE, mapPixelOffset.y / GTile.GTILE_SIZE), viewContext);
    }

    /**
     * Retriece a tile according to speciffied tile coordinates
     * @param tileCoords tile coordinates
     * @return GTile
     */
    public GTile getTile(final Point tileCoords, final GViewContext viewContext) {
        if (tileMap.containsKey(tileCoords)) {
            return tileMap.get(tileCoords);

        } else {
            synchronized (this) {
                // Checked again under the lock so two callers never create two tiles for the same
                // coordinates.
                if (tileMap.containsKey(tileCoords)) {
                    // Tile was created meanwhile
                    return tileMap.get(tileCoords);
                } else {
                    GTile tile = new GTile(tileCoords.x, tileCoords.y);
                    tileMap.put(tileCoords, tile);

                    return tile;
                }
            }
        }
    }

}
