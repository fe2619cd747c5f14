/*
 * Swing background layer that shows a calibrated custom map in a TrailContainer through one child
 * JCustomTile holding the CustomMapSnapshot. Maps come from PersistenceManager when a view context
 * is set or when the listener reports a new source map. update places the tile relative to the
 * displayed area and then reports the image bounds to the container. Bounds stay in unscaled map
 * pixels and paint applies scaleFactor.
 */
package org.welredor.map.custom.view;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.welredor.map.custom.persistence.PersistenceManager;
import org.welredor.map.googlemaps.bg.GViewContext;
import org.welredor.map.newui.TrailBackground;
import org.welredor.map.newui.TrailContainer;
import org.openide.util.WeakListeners;

public class JCustomMap extends TrailBackground {

    private GViewContext viewContext;
    private TrailContainer container;
    private JCustomTile tile;
    /**
     * Held in a field because WeakListeners references the listener only weakly; without this
     * field it could be collected and stop receiving events.
     */
    private PropertyChangeListener pmListener = new PeristenceManagerListener();

    /**
     * Displayed area in map pixels as last reported by the container; it is null until bounds
     * arrive.
     */
    private Rectangle displayerBounds = null;
    private double scaleFactor = 1;

    public JCustomMap(TrailContainer container) {
        setOpaque(false);
        setLayout(null);
        this.container = container;
        tile = new JCustomTile();
        add(tile);

        // Listen for changes of the selected map so they are applied right away.
        PersistenceManager pm = PersistenceManager.getDefault();
        pm.addPropertyChangeListener(WeakListeners.propertyChange(pmListener, pm));
    }

    /**
     * Sends the current image bounds of the map (or null when there is no map)
     * to the TrailContainer.
     */
    public void fireChange() {
        CustomMapSnapshot model = tile.getModel();
        if (model != null) {
            // Passes a copy so the container cannot change the snapshot's own rectangle.
            container.trailComponentBoundsChanged(new Rectangle(model.getImageBounds()), model.getImageBounds().getLocation());
        } else {
            container.trailComponentBoundsChanged(null, null);
        }
    }

    @Override
    public void setViewContext(GViewContext viewContext) {
        this.viewContext = viewContext;
        if (viewContext != null) {
            // Unlike setMap, this does not call update, so the tile moves only on the next bounds
            // or visibility change.
            tile.setMap(PersistenceManager.getDefault().load(), viewContext);
        } else {
            tile.setMap(null, null);
        }
    }

    public void setMap(MapImage map) {
        if (viewContext != null) {
            tile.setMap(map, viewContext);
        } else {
            tile.setMap(null, null);
        }
        update();
    }

    @Override
    public void boundsOrScaleChanged(Rectangle modelBounds, double newScaleFactor, boolean newZoomAdjusting) {
        // The new scale is stored even if the method returns early below, so the next call
        // compares against it.
        boolean scaleChangeEffect = scaleFactor != newScaleFactor;
        scaleFactor = newScaleFactor;

        if (modelBounds == null && displayerBounds == null) {
            return;
        }

        // only a change of position matters, not of size
        boolean displayedBoundsChangeEffect = modelBounds == null || displayerBounds == null ||
                modelBounds.x != displayerBounds.x || modelBounds.y != displayerBounds.y;

        displayerBounds = modelBounds != null ? new Rectangle(modelBounds) : null;
        if (displayedBoundsChangeEffect || scaleChangeEffect) {
            update();
        }
    }

    private void update() {
        // While hidden, neither the tile nor the container is updated; setVisible calls this
        // again.
        if (!isVisible()) {
            return;
        }

        CustomMapSnapshot model = tile.getModel();
        if (displayerBounds == null || displayerBounds.isEmpty() || model == null) {
            // This tests the layer's own bounds, not the tile's.
            if (!getBounds().isEmpty()) {
                tile.setBounds(new Rectangle());
            }
        } else {
            Rectangle imageBounds = model.getImageBounds();
            // position of the image relative to the displayed area
            Point displayedPosition = new Point(
                    imageBounds.x - displayerBounds.x,
                    imageBounds.y - displayerBounds.y);

            Rectangle2D r = new Rectangle2D.Double(displayedPosition.x, displayedPosition.y, imageBounds.width, imageBounds.height);
            tile.setBounds(r.getBounds());
        }
        fireChange();
    }

    @Override
    public Rectangle getTrailBounds() {
        if (!isVisible()) {
            return null;
        }
        CustomMapSnapshot model = tile.getModel();
        return model != null ? model.getImageBounds() : null;
    }

    /**
     * Paints the content scaled by the current scale factor.
     */
    @Override
    public void paint(Graphics g) {
        // Scaling a copy leaves the caller's Graphics transform unchanged.
        Graphics2D g2 = (Graphics2D)g.create();
        g2.scale(scaleFactor, scaleFactor);
        super.paint(g2);
        g2.dispose();
    }

    /**
     * Updates the tile immediately when the visibility changes.
     */
    @Override
    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);
        update();
    }

    private class PeristenceManagerListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("custom.persistence.PersistenceManager.srcMapPath")) {
                // setMap may first show JCustomTile's calibration question before a background
                // type is chosen below.
                JCustomMap.this.setMap(PersistenceManager.getDefault().load());
                if (JCustomMap.this.tile.getModel() != null) {
                    // a calibrated map is available: switch to the custom background
                    JCustomMap.this.container.setBackgroundType(2);
                } else if (JCustomMap.this.isVisible()) {
                    JCustomMap.this.container.setBackgroundType(0);
                }
            }
        }
    }
}
