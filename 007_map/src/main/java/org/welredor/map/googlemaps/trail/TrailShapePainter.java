/*
 * Draws one trail for a TrailContainer. Changes to the view time (through a ViewTime listener), to
 * the view context or to the trail settings all go through changeOccurred. That method asks
 * GpsDataShape for the shape at the current time and zoom, stores it, and reports new bounds to
 * the container through fireChange. renderTo later draws the stored shape as line segments, with a
 * pin and a rotated plane image at the end point.
 */
package org.welredor.map.googlemaps.trail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.ImageObserver;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.welredor.api.view.ViewTime;
import org.welredor.map.googlemaps.bg.GViewContext;
import org.welredor.map.newui.PlaneTrailRender;
import org.welredor.map.newui.TrailContainer;
import org.welredor.map.newui.TrailPainter;
import org.openide.util.WeakListeners;

/** Implements TrailPainter interface and is used in TrailContainer. From the
 *  zoom level, view time and storageModelID computes a new TrailShape and
 *  sends it to the parent container via its handling method.
 *
 */
public class TrailShapePainter
        implements
        TrailPainter {

    private TrailContainer container;
    private GViewContext viewContext;
    private long viewTime = 0;
    /**
     * Both images are loaded from classpath resources once for each painter.
     */
    private final Image planeImg =
            new ImageIcon(this.getClass().getResource("/org/welredor/map/resources/letadlo.png")).getImage();
    private final Image pinImg =
            new ImageIcon(this.getClass().getResource("/org/welredor/map/resources/spendlik.png")).getImage();
    /**
     * These offsets move each image's top-left corner away from the end point. For example, the
     * pin is drawn at (p.x - 16, p.y - 30).
     */
    private final int planeLeftShift = 12;
    private final int planeTopShift = 31;
    private final int pinLeftShift = 16;
    private final int pinTopShift = 30;
    private TrailSettings trailSettings;
    private GpsDataShape loader;
    private TrailShape trailShape;
    private final ViewTimeListener viewTimeListener = new ViewTimeListener();

    public TrailShapePainter( TrailContainer container ) {
        this.container = container;

        // A weak listener keeps ViewTime from holding this painter in memory.
        ViewTime vt = ViewTime.getDefault();
        vt.addPropertyChangeListener(
                WeakListeners.propertyChange( this.viewTimeListener,
                vt ));
    }

    public void fireChange() {
        if( this.trailShape != null ) {
            // The container gets a copy, so it cannot change the rectangle stored in the shape.
            this.container.trailComponentBoundsChanged(
                    new Rectangle( this.getTrailBounds() ),
                    this.trailShape.getEndPoint() );
        } else {
            this.container.trailComponentBoundsChanged(
                    null,
                    null );
        }
    }

    @Override
    public void setViewContext( GViewContext viewContext ) {
        this.viewContext = viewContext;
        this.changeOccurred();
    }

    /**
     * Each call creates a new GpsDataShape, which registers another handler with the registry.
     */
    public void addTrailSettings( TrailSettings trailSettings ) {
        this.trailSettings = trailSettings;
        this.loader = new GpsDataShape( trailSettings.getDataStorageID() );
        this.changeOccurred();
    }

    /**
     * Drops only the loader. trailSettings stays set, so renderTo can still read its color and
     * stroke.
     */
    public void removeTrailSettings() {
        this.loader = null;
        this.changeOccurred();
    }

    public void removeAllTrails() {
        this.loader = null;
        this.changeOccurred();
    }

    public TrailSettings getTrailSettings() {
        return this.trailSettings;
    }

    /**
     * Returns whether the stored shape changed.
     */
    public boolean timeChanged( long viewTime ) {
        this.viewTime = viewTime;
        return this.changeOccurred();
    }

    private boolean changeOccurred() {
        // With no loader or no view context, any shape is cleared once and the container is told.
        // After that, calls return false.
        if( this.loader == null || this.viewContext == null ) {
            if( this.trailShape == null ) {
                return false;
            }

            trailShape = null;
            this.fireChange();
            return true;
        }

        TrailShape newTrailShape = this.loader.getTrailShape( this.viewTime,
                                                      this.viewContext.zoomLevel );

        // A reference comparison is enough because GpsDataShape hands back its cached object when
        // nothing changed.
        if( this.trailShape == newTrailShape ) {
            return false;
        }

        this.trailShape = newTrailShape;
        this.fireChange();
        return true;
    }

    @Override
    public Rectangle getTrailBounds() {
        return this.trailShape != null
                ? this.trailShape.getPixelBounds()
                : null;
    }

    public Rectangle getMaxZoomLevelBounds() {
        return this.trailShape != null
                ? this.trailShape.getMaxZoomLevelBounds()
                : null;
    }

    @Override
    public void renderTo( Graphics2D g2,
                          PlaneTrailRender render,
                          ImageObserver imageObserver ) {
        if( this.trailShape == null ) {
            return;
        }

        ArrayList<Point> trailPoints = this.trailShape.getTrail();

        if( trailPoints != null ) {
            Color originalColor = g2.getColor();
            Stroke originalStroke = g2.getStroke();

            g2.setColor( this.trailSettings.getColor() );
            g2.setStroke( this.trailSettings.getStroke() );

            // n points give n - 1 segments. A single point draws no line, and an empty list gives
            // -1, so the loop does not run.
            int size = trailPoints.size() - 1;

            for( int i = 0; i < size; i++ ) {
                g2.draw( new Line2D.Double(
                        render.renderModelPoint( trailPoints.get( i ) ),
                        render.renderModelPoint( trailPoints.get( i + 1 ) )) );
            }

            // Restores the caller's color and stroke so later painting on g2 is not affected.
            g2.setColor( originalColor );
            g2.setStroke( originalStroke );
        }

        OrientedPoint2D point = this.trailShape.getEndPoint();

        if( point != null ) {
            Point p = render.renderModelPoint( point );

            AffineTransform pinTransformer = new AffineTransform();
            pinTransformer.translate( p.x - this.pinLeftShift,
                                      p.y - this.pinTopShift );
            g2.drawImage(
                    this.pinImg,
                    pinTransformer,
                    imageObserver );

            AffineTransform planeTransformer = new AffineTransform();
            // The rotation is centered at (p.x, p.y - 19), with direction_y as the x vector and
            // direction_x as the y vector. Because transforms concatenate, the translate below is
            // applied to the image first and the rotation second.
            planeTransformer.rotate( point.direction_y,
                                     point.direction_x,
                                     p.x,
                                     p.y - 19 );
            planeTransformer.translate( p.x - this.planeLeftShift,
                                        p.y - this.planeTopShift );
            g2.drawImage( this.planeImg,
                          planeTransformer,
                          imageObserver );
        }
    }

    private class ViewTimeListener
            implements
            PropertyChangeListener {

        @Override
        public void propertyChange( PropertyChangeEvent evt ) {
            // Other property events are ignored. The new value is cast to Long and unboxed, so a
            // null value would throw.
            if( evt.getPropertyName().equals( "viewTimeChanged" ) ) {
                TrailShapePainter.this.timeChanged( (Long) evt.getNewValue() );
            }
        }
    }
}
