package org.welredor.map.newui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.welredor.map.custom.view.JCustomMap;
import org.welredor.map.googlemaps.bg.GJScalableMap;
import org.welredor.map.googlemaps.bg.GViewContext;
import org.welredor.map.googlemaps.trail.TrailSettings;
import org.welredor.map.googlemaps.trail.TrailShapePainter;
import org.welredor.util.MouseLocationAwareAction;
import org.welredor.util.MouseLocationContext;
import org.openide.util.ChangeSupport;

/**
 * The scrollable map: a background (none, web map tiles or a calibrated custom map) with the trail
 * and plane of one GPS storage and the checkpoints painted over it, at the zoom level of its view
 * context. Component pixel (0, 0) shows the map pixel at origin.
 */
public class PlaneTrail extends JPanel implements TrailContainer {

    /** Counts the downloaded map images in the module preferences. */
    public static boolean IS_DOWNLOADED_MAPS_COUNTING = false;

    /** Free space around the painted content, in pixels. */
    private static final int MARGIN = 60;

    private final GJScalableMap googleMap = new GJScalableMap();
    private final JCustomMap customMap;
    private final TrailShapePainter trailPainter;
    private final CheckpointPainter checkpointPainter;
    private final ChangeSupport viewPortSupport = new ChangeSupport(this);
    private final ChangeSupport preferredSizeSupport = new ChangeSupport(this);
    private final ChangeSupport backgroundSupport = new ChangeSupport(this);

    private GViewContext viewContext = new GViewContext(GViewContext.ZOOMLEVEL_DEFAULT,
            GViewContext.SCALE_NORMAL, GViewContext.MAPTYPE_SATELLITE, false);
    private int backgroundType = BACKGROUNDTYPE_NONE;
    private Action[] popupActions = new Action[0];
    /** The painted content in map pixels, with the margin; it is shown at the origin. */
    private Rectangle contentBounds = new Rectangle();
    private Checkpoint hoveredCheckpoint;
    private boolean updating;
    /** The last point the painters handed over while the view context changed, or null. */
    private Point handedViewPoint;

    private final ChangeListener viewportListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            updateVisibleTiles();
        }
    };

    public PlaneTrail() {
        setLayout(null);
        setOpaque(true);
        customMap = new JCustomMap(this);
        trailPainter = new TrailShapePainter(this);
        checkpointPainter = new CheckpointPainter(this);
        add(googleMap);
        add(customMap);
        googleMap.setVisible(false);
        customMap.setVisible(false);
        setViewContext(viewContext);

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                updateLayout();
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                Checkpoint cp = getMouseSelectedCheckPoint(e.getPoint());
                if (cp != hoveredCheckpoint) {
                    hoveredCheckpoint = cp;
                    repaint();
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    // ---------------------------------------------------------------- zoom

    public boolean canZoomIn() {
        return viewContext.zoomLevel < GViewContext.ZOOMLEVEL_MAX;
    }

    public boolean canZoomOut() {
        return viewContext.zoomLevel > GViewContext.ZOOMLEVEL_MIN;
    }

    public boolean canZoomFitToPage() {
        return getMaxZoomLevelContent() != null && getParent() instanceof JViewport;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            zoomStep(viewContext.zoomLevel + 1);
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            zoomStep(viewContext.zoomLevel - 1);
        }
    }

    /**
     * A zoom step keeps the point the painters hand over, the plane, in view.
     */
    private void zoomStep(int zoomLevel) {
        setZoomLevel(zoomLevel);
        if (handedViewPoint != null) {
            scrollToMapPixel(handedViewPoint, false);
        }
    }

    /**
     * The highest zoom level at which the trail and the checkpoints fit the visible area.
     */
    public void zoomFitToPage() {
        Rectangle content = getMaxZoomLevelContent();
        if (content == null || !(getParent() instanceof JViewport)) {
            return;
        }
        Dimension extent = ((JViewport) getParent()).getExtentSize();
        PlaneTrailRender render = getRender();
        int level = Math.min(
                render.getFitZoomLevel(extent.width, content.width, GViewContext.ZOOMLEVEL_MAX),
                render.getFitZoomLevel(extent.height, content.height, GViewContext.ZOOMLEVEL_MAX));
        setZoomLevel(level);
        Rectangle fitted = getContentBounds();
        if (fitted != null) {
            scrollToMapPixel(new Point((int) fitted.getCenterX(), (int) fitted.getCenterY()), true);
        }
    }

    private void setZoomLevel(int zoomLevel) {
        setViewContext(new GViewContext(zoomLevel, viewContext.scale, viewContext.mapType, viewContext.sensorUsage));
    }

    /**
     * The union of the painters' bounds at the highest zoom level, or null without content.
     */
    private Rectangle getMaxZoomLevelContent() {
        return union(trailPainter.getMaxZoomLevelBounds(), checkpointPainter.getMaxZoomLevelBounds());
    }

    // ---------------------------------------------------------------- listeners

    public void addViewPortMayChangeListener(ChangeListener l) {
        viewPortSupport.addChangeListener(l);
    }

    public void addPreferredSizeChangeListener(ChangeListener l) {
        preferredSizeSupport.addChangeListener(l);
    }

    public void addBackgroundChangeListener(ChangeListener l) {
        backgroundSupport.addChangeListener(l);
    }

    // ---------------------------------------------------------------- background and context

    @Override
    public int getBackgroundType() {
        return backgroundType;
    }

    @Override
    public void setBackgroundType(int type) {
        if (type == backgroundType) {
            return;
        }
        backgroundType = type;
        googleMap.setVisible(type == BACKGROUNDTYPE_GOOGLE);
        customMap.setVisible(type == BACKGROUNDTYPE_CUSTOM);
        updateLayout();
        backgroundSupport.fireChange();
    }

    /**
     * Never null.
     */
    public GViewContext getViewContext() {
        return viewContext;
    }

    public void setViewContext(GViewContext viewContext) {
        this.viewContext = viewContext;
        updating = true;
        handedViewPoint = null;
        try {
            googleMap.setViewContext(viewContext);
            customMap.setViewContext(viewContext);
            trailPainter.setViewContext(viewContext);
            checkpointPainter.setViewContext(viewContext);
        } finally {
            updating = false;
        }
        // the layout hands over the custom map's corner, not a point of these painters
        Point handed = handedViewPoint;
        updateLayout();
        handedViewPoint = handed;
    }

    public JPanel getSettingsPanel() {
        return new JGoogleMapsSettings(this);
    }

    // ---------------------------------------------------------------- trail

    /**
     * Shows the trail and plane of that storage's GPS model.
     */
    public void addGpsDataStorage(long dataStorageID) {
        trailPainter.addTrailSettings(new TrailSettings(dataStorageID));
        updateLayout();
        viewPortSupport.fireChange();
    }

    public void noGpsModule() {
        trailPainter.removeAllTrails();
        updateLayout();
    }

    @Override
    public void trailComponentBoundsChanged(Rectangle newBounds, Point finalViewPoint) {
        if (updating) {
            if (finalViewPoint != null) {
                handedViewPoint = finalViewPoint;
            }
            return;
        }
        updateLayout();
        if (finalViewPoint != null) {
            scrollToMapPixel(finalViewPoint, false);
        }
    }

    // ---------------------------------------------------------------- checkpoints and mouse

    public void setPopupActions(Action[] actions) {
        popupActions = actions == null ? new Action[0] : actions;
    }

    public Checkpoint getMouseSelectedCheckPoint(Point p) {
        return checkpointPainter.fromRender(p, getRender());
    }

    public void removeCheckpoint(Checkpoint cp) {
        checkpointPainter.remove(cp);
        updateLayout();
    }

    /**
     * @param latLng x is longitude, y is latitude
     */
    public void addCheckpoint(Point2D latLng) {
        checkpointPainter.add(latLng);
    }

    /**
     * @return x is longitude, y is latitude
     */
    public Point2D getMouseGpsPosition(Point p) {
        return getRender().getRenderedPointLatLng(p);
    }

    public boolean paintingAreaContains(Point p) {
        return p != null && contains(p);
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger() || popupActions.length == 0) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        MouseLocationContext context = new MouseLocationContext(e);
        for (Action a : popupActions) {
            if (a == null) {
                menu.addSeparator();
            } else if (a instanceof MouseLocationAwareAction) {
                menu.add(((MouseLocationAwareAction) a).createContextAwareInstance(context));
            } else {
                menu.add(a);
            }
        }
        menu.show(this, e.getX(), e.getY());
    }

    // ---------------------------------------------------------------- persistence

    public void writeProperties(Properties p) {
        p.setProperty("planeTrail.zoomLevel", String.valueOf(viewContext.zoomLevel));
        p.setProperty("planeTrail.mapType", viewContext.mapType);
        p.setProperty("planeTrail.backgroundType", String.valueOf(backgroundType));
    }

    public void readProperties(Properties p) {
        try {
            int zoomLevel = Integer.parseInt(p.getProperty("planeTrail.zoomLevel", String.valueOf(viewContext.zoomLevel)));
            String mapType = p.getProperty("planeTrail.mapType", viewContext.mapType);
            setViewContext(new GViewContext(zoomLevel, viewContext.scale, mapType, viewContext.sensorUsage));
            setBackgroundType(Integer.parseInt(p.getProperty("planeTrail.backgroundType", String.valueOf(backgroundType))));
        } catch (NumberFormatException ex) {
            // a damaged setting keeps the current one
        }
    }

    // ---------------------------------------------------------------- layout and painting

    /**
     * Maps between map pixels at the current zoom and component pixels.
     */
    private PlaneTrailRender getRender() {
        return new PlaneTrailRender(getOrigin(), viewContext.zoomLevel, 1.0);
    }

    /**
     * The map pixel at component pixel (0, 0).
     */
    private Point getOrigin() {
        return new Point(contentBounds.x - Math.max(0, (getWidth() - contentBounds.width) / 2),
                contentBounds.y - Math.max(0, (getHeight() - contentBounds.height) / 2));
    }

    /**
     * The painted content (trail, checkpoints and a shown custom map) in map pixels, or null.
     */
    private Rectangle getContentBounds() {
        return union(union(trailPainter.getTrailBounds(), checkpointPainter.getTrailBounds()),
                customMap.getTrailBounds());
    }

    private static Rectangle union(Rectangle a, Rectangle b) {
        if (a == null) {
            return b == null ? null : new Rectangle(b);
        }
        return b == null ? new Rectangle(a) : a.union(b);
    }

    /**
     * Sizes the component to the content and tells the backgrounds which map pixels it shows; a
     * component larger than the content shows it in its middle.
     */
    private void updateLayout() {
        if (updating) {
            return;
        }
        updating = true;
        try {
            Rectangle content = getContentBounds();
            Rectangle newContent = content == null ? new Rectangle() : content;
            if (content != null) {
                newContent.grow(MARGIN, MARGIN);
            }
            boolean resized = !newContent.getSize().equals(contentBounds.getSize());
            contentBounds = newContent;
            if (resized) {
                revalidate();
                preferredSizeSupport.fireChange();
            }
            Point origin = getOrigin();
            Rectangle shown = new Rectangle(origin.x, origin.y, getWidth(), getHeight());
            for (TrailBackground bg : new TrailBackground[]{googleMap, customMap}) {
                bg.setBounds(0, 0, getWidth(), getHeight());
                bg.boundsOrScaleChanged(shown, 1.0, false);
            }
        } finally {
            updating = false;
        }
        updateVisibleTiles();
        repaint();
    }

    private void updateVisibleTiles() {
        if (googleMap.isVisible() && getWidth() > 0) {
            Rectangle visible = getVisibleRect();
            Point origin = getOrigin();
            visible.translate(origin.x, origin.y);
            googleMap.visibleRectangleChanged(visible);
        }
    }

    /**
     * Brings the map pixel into the middle of the view, unless it is visible already and
     * always is false; this runs once the pending layout is done.
     */
    private void scrollToMapPixel(final Point mapPixel, final boolean always) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Point origin = getOrigin();
                Point p = new Point(mapPixel.x - origin.x, mapPixel.y - origin.y);
                Rectangle visible = getVisibleRect();
                if (!visible.isEmpty() && (always || !visible.contains(p))) {
                    scrollRectToVisible(new Rectangle(p.x - visible.width / 2, p.y - visible.height / 2,
                            visible.width, visible.height));
                }
            }
        });
    }

    @Override
    public Dimension getPreferredSize() {
        return contentBounds.getSize();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (getParent() instanceof JViewport) {
            ((JViewport) getParent()).addChangeListener(viewportListener);
        }
    }

    @Override
    public void removeNotify() {
        if (getParent() instanceof JViewport) {
            ((JViewport) getParent()).removeChangeListener(viewportListener);
        }
        super.removeNotify();
    }

    /**
     * The trail, the plane and the checkpoints are painted over the background layers.
     */
    @Override
    protected void paintChildren(Graphics g) {
        super.paintChildren(g);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            PlaneTrailRender render = getRender();
            trailPainter.renderTo(g2, render, this);
            checkpointPainter.renderTo(g2, render, this);
            if (hoveredCheckpoint != null) {
                checkpointPainter.drawCheckpointUtil(g2, render.renderLatLng(hoveredCheckpoint.getGpsLocation()), this);
            }
        } finally {
            g2.dispose();
        }
    }
}
