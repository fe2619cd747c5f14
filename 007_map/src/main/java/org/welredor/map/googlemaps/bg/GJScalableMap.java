/*
 * Lays out a grid of GTile labels as child components so that the map tiles covering the visible
 * part of a scaled map appear in place. The owner reports the map's bounds and scale through
 * boundsOrScaleChanged, and each visibleRectangleChanged turns the visible rectangle into a range
 * of tile coordinates. When that range is new or not yet covered, it is handed to a
 * TileMapBuilder, which clears the children and adds one positioned tile per coordinate. The build
 * runs either at once or after a one-second single-shot Swing timer. Tiles come from a GMapModel
 * kept per view context, so returning to a context reuses its cached tiles.
 */
package org.welredor.map.googlemaps.bg;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import javax.swing.Timer;

import org.welredor.map.newui.TrailBackground;

/**
 * Represents a class that responsible of seamless appearance of tiles
 * on the panel.
 */
public class GJScalableMap extends TrailBackground {
    private GViewContext viewContext;
    private Rectangle mapBounds = null;
    private double scaleFactor = 1;
    private boolean zoomAdjusting = false;
    private HashMap<GViewContext, GMapModel> models = new HashMap<GViewContext, GMapModel>();
    private Rectangle tileArea = null;
    private Timer taskDelayer;
    private int taskCooldown = 1000; // milliseconds
    private TileMapBuilder tileMapBuilder = null;
    
    public GJScalableMap() {
        // Non-opaque so that content beneath shows between tiles, and no layout manager so that
        // the bounds each builder sets on its tiles are kept.
        setOpaque(false);
        setLayout(null);
        
        // One non-repeating timer serves every delayed build; it starts with no listener, and each
        // delayed request attaches its own builder as the listener.
        taskDelayer = new javax.swing.Timer(taskCooldown, null);
        taskDelayer.setRepeats(false);
    }
    
    @Override
    public void setViewContext(GViewContext viewContext) {
        this.viewContext = viewContext;
        // Tiles built for the previous context are discarded, while tileArea is left unchanged.
        removeAll();
    }
    
    @Override
    public void boundsOrScaleChanged(Rectangle newBounds, double newScaleFactor, boolean newZoomAdjusting) {
        mapBounds = new Rectangle(newBounds);
        zoomAdjusting = newZoomAdjusting;

        // Only a real scale change drops the tiles; a pure move or resize keeps the current
        // children until the next build replaces them.
        if (scaleFactor != newScaleFactor) {
            scaleFactor = newScaleFactor;
            removeAll();
        }
        
        // Clearing the covered tile range forces the next visibleRectangleChanged to start a build
        // even if the visible area is unchanged.
        tileArea = null;
    }
    
    @Override
    public Rectangle getTrailBounds() {
        // This class does not paint an image
        // So it does not have any bounds
        return null;
    }
    
    @Override
    public void setVisible(boolean visible) {
        boolean wasVisible = isVisible();

        super.setVisible(visible);

        taskDelayer.stop();
        
        // Becoming visible rebuilds at once for the last computed tile range; if none has been
        // computed yet, build returns without adding tiles.
        if (visible && !wasVisible) {
            // Become visible (again)
            taskDelayer.stop();

            // Map images should be loaded again
            GMapModel model = getGMapModel(viewContext);
            new TileMapBuilder(this, viewContext, scaleFactor, tileArea, mapBounds, model).build();
        }
    }
    
    public void visibleRectangleChanged(Rectangle visibleRec) {
        // Without map bounds or a context no tile range can be derived, so the panel is emptied.
        if (mapBounds == null || mapBounds.isEmpty() || viewContext == null) {
            removeAll();
            return;
        }
        
        GMapModel model = getGMapModel(viewContext);
        Rectangle visibleTileArea = getTileArea(model, visibleRec);

        if (tileArea == null) {
            // While zooming, the build is deferred so that rapid successive calls end in a single
            // build one second after the last one; removing the old listener leaves only the
            // newest builder attached.
            if (zoomAdjusting) {
                // Stop the timer and drop the pending builder
                taskDelayer.stop();
                taskDelayer.removeActionListener(tileMapBuilder);

                tileArea = visibleTileArea;
                tileMapBuilder = new TileMapBuilder(this, viewContext, scaleFactor, tileArea, mapBounds, model);
                taskDelayer.addActionListener(tileMapBuilder);
                taskDelayer.start();
            } else {
                // Kill the timer
                taskDelayer.stop();

                tileArea = visibleTileArea;
                new TileMapBuilder(this, viewContext, scaleFactor, tileArea, mapBounds, model).build();
            }
        } else {
            // A visible range already inside the built range needs no work; otherwise the build is
            // deferred by the timer, even when not zooming.
            if (!tileArea.contains(visibleTileArea)) {
                // Stop the timer and drop the pending builder
                taskDelayer.stop();
                taskDelayer.removeActionListener(tileMapBuilder);

                tileArea = visibleTileArea;
                tileMapBuilder = new TileMapBuilder(this, viewContext, scaleFactor, tileArea, mapBounds, model);
                taskDelayer.addActionListener(tileMapBuilder);
                taskDelayer.start();
            }
        }
    }
    
    private GMapModel getGMapModel(GViewContext viewContext) {
        GMapModel model;

        // Each context gets its own model on first use, and later calls reuse it.
        if (models.containsKey(viewContext)) {
            model = models.get(viewContext);
        } else {
            model = new GMapModel();
            models.put(viewContext, model);
        }
        
        return model;
    }
    
    /**
     * Pixel corners are divided by the 512-pixel tile size; for example, visible (600,100,800,400)
     * gives corner tiles (1,0) and (2,0), so the range is (1,0,2,1), inclusive of both ends.
     */
    private Rectangle getTileArea(GMapModel model, Rectangle mapArea) {
        final GTile minTile = model.getTileByPixelOffsetInMap(mapArea.getLocation(), viewContext);
        final GTile maxTile = model.getTileByPixelOffsetInMap(new Point(mapArea.x + mapArea.width, mapArea.y + mapArea.height), viewContext);

        return new Rectangle(
            minTile.getTileX(),
            minTile.getTileY(),
            maxTile.getTileX() - minTile.getTileX() + 1,
            maxTile.getTileY() - minTile.getTileY() + 1);
    }
    
    /**
     * Create tiles for the speciffied map area and viewContext
     */
    public static class TileMapBuilder implements ActionListener {
        private final GJScalableMap target;
        private final GViewContext viewContext;
        private final double scaleFactor;
        private final Rectangle tileAreaToCreate;
        private final Rectangle mapBounds;
        private final GMapModel model;

        public TileMapBuilder(final GJScalableMap target,
                final GViewContext viewContext, final double scaleFactor,
                final Rectangle tileAreaToCreate, final Rectangle mapBounds,
                final GMapModel model) {
            this.target = target;
            this.viewContext = viewContext;
            this.scaleFactor = scaleFactor;
            this.tileAreaToCreate = tileAreaToCreate;
            this.mapBounds = mapBounds;
            this.model = model;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            build();
        }

        public Rectangle getTileAreaToCreate() {
            return tileAreaToCreate;
        }
        
        public void build() {
            // A builder created with no range, or one whose timer fires while the panel is hidden,
            // does nothing.
            if (tileAreaToCreate == null || !target.isVisible()) {
                return;
            }
            
            final GTile minTile = model.getTile(tileAreaToCreate.getLocation(), viewContext);
            final Point minTileLocation = minTile.getTileLocation();
            // The offset from the map origin to the first tile's pixel origin; for example, tile
            // (1,0) at (512,0) with mapBounds at (100,50) gives (412,-50).
            final Point mapShift = new Point(
                minTileLocation.x - mapBounds.x,
                minTileLocation.y - mapBounds.y);

            target.removeAll();
            for (int x = 0; x < tileAreaToCreate.width; x++) {
                for (int y = 0; y < tileAreaToCreate.height; y++) {
                    GTile innerTile = model.getTile(new Point(tileAreaToCreate.x + x, tileAreaToCreate.y + y), viewContext);
                    target.add(innerTile);

                    // Positions are unscaled pixel offsets multiplied by the scale; with the shift
                    // (412,-50) and scale 0.5, the first tile lands at (206,-25) with size 256.
                    Rectangle2D r = new Rectangle2D.Double(
                        (x * GTile.GTILE_SIZE + mapShift.x) * scaleFactor,
                        (y * GTile.GTILE_SIZE + mapShift.y) * scaleFactor,
                        GTile.GTILE_SIZE * scaleFactor,
                        GTile.GTILE_SIZE * scaleFactor);
                    
                    innerTile.setBounds(r.getBounds());
                    // The tile itself decides whether this starts a new image download or only a
                    // repaint.
                    innerTile.setMapViewContextAndScale(viewContext, scaleFactor);
                }
            }
        }
    }
}
