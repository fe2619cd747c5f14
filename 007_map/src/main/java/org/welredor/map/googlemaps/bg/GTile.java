package org.welredor.map.googlemaps.bg;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.welredor.map.googlemaps.core.GoogleMapMercatorMath;
import org.welredor.map.newui.PlaneTrail;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

/**
 * GTile represents a GMapPanel tile.
 *
 */
public class GTile extends JLabel {
    /** Factor between tile coordinates and the pixel tile coordinates used for the center lookup */
    private static final int MULTIPLE_TILE = 2;
    /**
     * Pixel size of one tile, and also the image size requested for each tile.
     */
    public static final int GTILE_SIZE = 512;
    /**
     * Centre pixel of a tile, half of GTILE_SIZE.
     */
    private static final int GTILE_CENTER_PX = 256;
    private final int tileX;
    private final int tileY;
    /** View context the current image was requested for */
    private GViewContext viewContext = null;
    /**
     * The loader started last; an older one that finishes later leaves the tile alone.
     */
    private volatile ImageLoader imageLoader;
    private double scaleFactor = 1;
    /**
     * Only GMAP_SUCCESS lets a later call with the same context skip reloading.
     */
    private int imageStatus = LOADING;
    private static final int LOADING = 0;
    private static final int GMAP_SUCCESS = 1;
    private static final int GMAP_LIMIT_EXCEEDED = 2;
    private static final int GMAP_ERROR = 3;
    
    /**
     * Noramally can not be created without GMapModel
     * @param tileX tile x-coord
     * @param tileY tile y-coord
     */
    public GTile(final int tileX, final int tileY) {
        this.tileX = tileX;
        this.tileY = tileY;

        setHorizontalAlignment(LEADING);
        setVerticalAlignment(TOP);
    }

    public int getTileX() {
        return tileX;
    }

    public int getTileY() {
        return tileY;
    }

    public void setImageStatus(int status) {
        imageStatus = status;
    }

    public int getImageStatus() {
        return imageStatus;
    }

    public Point getTileLocation() {
        // Pixel origin in the unscaled map. For example, tile (3, 1) starts at (1536, 512).
        return new Point(tileX * GTILE_SIZE, tileY * GTILE_SIZE);
    }

    public Rectangle getTileBounds() {
        return new Rectangle(tileX * GTILE_SIZE, tileY * GTILE_SIZE,
            GTILE_SIZE, GTILE_SIZE);
    }
    
    /**
     * Set's the new ViewContext and Scale factor for this tile so that
     * it reloads the image based on new parameters.
     *
     * @param newViewContext
     * @param scaleFactor
     */
    public void setMapViewContextAndScale(final GViewContext newViewContext, double scaleFactor) {
        this.scaleFactor = scaleFactor;

        // The stored context is dropped here, so a later non-null context always counts as changed
        // and reloads.
        if (newViewContext == null) {
            this.viewContext = null;
            // No view context: the loader shows the error icon
            final Thread imageLoaderThread = new Thread(imageLoader = new ImageLoader(null, this));
            imageLoaderThread.start();
            
        } else if (!newViewContext.equals(viewContext) || getImageStatus() != GMAP_SUCCESS) {
            // If ViewContext has changed, recalculate tile LatLng and request URL
            this.viewContext = newViewContext;
            
            // Reloads when the context changed or the previous load did not succeed. Each call
            // starts its own loader thread.
            final Thread imageLoaderThread = new Thread(imageLoader = new ImageLoader(createURL(viewContext), this));
            imageLoaderThread.start();
        } else {
            // Trigger repaint once scale factor was changed
            this.repaint();
        }
    }
            
    @Override
    public void paint(Graphics g) {
        // A copy is used so the hints and the scale do not leak into the parent's graphics.
        final Graphics2D g2 = (Graphics2D)g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        
        // Scaling happens at paint time, so a scale change alone needs only a repaint, not a
        // download.
        g2.scale(scaleFactor, scaleFactor);

        super.paint(g2);
        g2.dispose();
    }
    
    private URL createURL(final GViewContext viewContext) {
        // The tile centre comes from the doubled tile index plus a 256-pixel offset. The result's
        // Y is passed as latitude and its X as longitude.
        Point2D centerLatLng
            = GoogleMapMercatorMath.getTilePixelLatLng(tileX*MULTIPLE_TILE, tileY*MULTIPLE_TILE, GTILE_CENTER_PX, GTILE_CENTER_PX, viewContext.zoomLevel);
        try {
            return GTileURIFactory.createURI(centerLatLng.getY(), centerLatLng.getX(), viewContext.zoomLevel, GTILE_SIZE,
                viewContext.scale, viewContext.mapType, viewContext.sensorUsage).toURL(); // NOI18N
        } catch (MalformedURLException ex) {
            // A null URL makes the loader show the error image.
            return null;
        }
    }

    private URL createURL(double lat, double lng, final GViewContext viewContext) throws MalformedURLException {
        return GTileURIFactory.createURI(lat, lng, viewContext.zoomLevel, GTILE_SIZE,
            viewContext.scale, viewContext.mapType, viewContext.sensorUsage).toURL(); // NOI18N
    }
    
    private static class ImageLoader implements Runnable {
        private URL url;
        private final GTile target;
        private static final Object LOCK_COUNT = new Object();

        public ImageLoader(final URL url, final GTile target) {
            this.url = url;
            this.target = target;
        }
        
        @Override
        public void run() {
            ImageIcon icon;
            
            // With no URL the error image is shown at once, with no download attempt and no status
            // change.
            if (url == null) {
                // No URL, use error icon
                icon = getErrorImg();
            } else {
                // Show the loading icon while downloading
                target.setIcon(new ImageIcon(getClass().getResource("/org/welredor/map/resources/map-loading-en-512.png")));
                // The loading image stays visible while dowloadImg blocks this thread.
                icon = dowloadImg();
            }
            if (target.imageLoader == this) {
                target.setIcon(icon);
            }
        }
        
        private ImageIcon dowloadImg() {
            final int DOWNLOAD_LIMIT = 2;
            
            // At most two attempts are made, and a 403 ends the loop early without retrying.
            for (int downloadingTry = 0; downloadingTry < DOWNLOAD_LIMIT; downloadingTry++) {
                if (PlaneTrail.IS_DOWNLOADED_MAPS_COUNTING) {
                    // One static lock is shared by all loaders, so concurrent downloads do not
                    // lose counter increments. Every attempt counts, failed ones included.
                    synchronized (LOCK_COUNT) {
                        Preferences p = NbPreferences.forModule(PlaneTrail.class);
                        int downloadedMapsCount = p.getInt("downloadedMapsCount", 0);
                        downloadedMapsCount++;
                        p.putInt("downloadedMapsCount", downloadedMapsCount);
                    }
                }
                // ImageIcon loads the URL synchronously, so the status checked below reflects the
                // finished load.
                final ImageIcon icon = new ImageIcon(url); // NOI18N
                icon.getImage();
                
                if (icon != null && icon.getImageLoadStatus() != MediaTracker.ERRORED) {
                    // This is the only success place
                    setImageStatus(GMAP_SUCCESS);
                    return icon;
                }
                
                // Probably unknown host, or host is a limiting host with
                // "Content-Disposition: attachment" and 403 code
                HttpURLConnection con = null;
                // Stays 0 if the status request fails. That case is treated like any other failure
                // and retried.
                int response = 0;
                try {
                    // A second request is made only to read the HTTP status, since ImageIcon
                    // reports no status code.
                    con = (HttpURLConnection)url.openConnection();
                    response = con.getResponseCode();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
                if (response == 403) {
                    setImageStatus(GMAP_LIMIT_EXCEEDED);
                    return getRunoutImg();
                }
                
                try {
                    // Pauses one second after each failed attempt, including the last one before
                    // giving up.
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            // Reached only when every attempt failed without a 403.
            setImageStatus(GMAP_ERROR);
            return getErrorImg();
        }

        private void setImageStatus(int status) {
            // Only the loader started last sets the tile's status.
            if (target.imageLoader == this) {
                target.setImageStatus(status);
            }
        }
        
        private ImageIcon getErrorImg() {
            return new ImageIcon(getClass().getResource("/org/welredor/map/resources/map-error-en-512.png"));
        }
        
        private ImageIcon getRunoutImg() {
            return new ImageIcon(getClass().getResource("/org/welredor/map/resources/map-exceeded-en-512.png"));
        }
    }
}
