/*
 * Drives one shared plane-trail map view, built once in a frame on the event thread, with a GPS
 * storage of 21 fixes. The tests check how the view follows, zooms and fits the trail, how a
 * calibrated custom map lines up with map pixels, and how checkpoints are found under the mouse.
 * Each step that touches Swing runs through EventQueue.invokeAndWait. ViewTestSupport.settle is
 * called after every step that makes the view recompute, so the next assertions see the published
 * state. The helpers centre and shows turn the visible rectangle into GPS positions, with x as
 * longitude and y as latitude.
 */
package org.welredor.view;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.welredor.api.view.ViewTime;
import org.openide.filesystems.FileUtil;
import org.welredor.map.custom.persistence.MapConfig;
import org.welredor.map.custom.persistence.MapDataObject;
import org.welredor.map.custom.view.CustomMapSnapshot;
import org.welredor.map.googlemaps.core.GoogleMapMercatorMath;
import org.welredor.map.googlemaps.trail.GpsDataShape;
import org.welredor.util.GpsPoint2D;
import org.welredor.map.newui.Checkpoint;
import org.welredor.map.newui.PlaneTrail;

import static org.junit.Assert.*;

/**
 * The map window's view with the trail of a GPS storage, as the map window shows it.
 */
public class PlaneTrailTest {

    /**
     * Built in showTrail and shared by the tests, which read and change its zoom and its
     * checkpoints.
     */
    private static PlaneTrail trail;
    /**
     * Kept so close can dispose it after the last test.
     */
    private static JFrame frame;

    @BeforeClass
    public static void showTrail() throws Exception {
        // Starts the installers and the profile system once, before any store or view is used;
        // later calls do nothing.
        ViewTestSupport.start();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                trail = new PlaneTrail();
                frame = new JFrame();
                frame.add(new JScrollPane(trail));
                frame.setSize(400, 300);
                frame.setVisible(true);
                trail.addGpsDataStorage(31);
            }
        });
        // Fixes one second apart from 1000 to 21000 ms, latitude 49.5 to 49.51 and longitude 16.5
        // to 16.52; speed 150, relative altitude 100 and course 90 are the same for each.
        for (int i = 0; i <= 20; i++) {
            // fix 10 has a bad quality and stays out of the trail
            ViewTestSupport.gps(31, 1000 + i * 1000, 49.5 + i * 0.0005, 16.5 + i * 0.001, i == 10 ? 0 : 1, 150, 100, 90);
        }
        // With real-time mode on, the first test expects the view centred on the newest fix.
        ViewTime.getDefault().setRealTimeMode(true);
        // Waits for the inserts and the mode change to reach the view before any test reads it.
        ViewTestSupport.settle();
    }

    @AfterClass
    public static void close() {
        frame.dispose();
    }

    /**
     * Converts the pixel centre of the visible rectangle back to a GPS position; the int casts can
     * drop up to one pixel.
     */
    private static Point2D centre() {
        Rectangle v = trail.getVisibleRect();
        return trail.getMouseGpsPosition(new Point((int) v.getCenterX(), (int) v.getCenterY()));
    }

    /** Whether the visible part of the map shows that position. */
    private static boolean shows(double lon, double lat) {
        Rectangle v = trail.getVisibleRect();
        Point2D topLeft = trail.getMouseGpsPosition(v.getLocation());
        Point2D bottomRight = trail.getMouseGpsPosition(new Point(v.x + v.width, v.y + v.height));
        // Bounds are strict, so a position on the visible edge counts as not shown. Top-left has
        // the smaller longitude and the larger latitude, which is why latitude is compared the
        // other way round.
        return topLeft.getX() < lon && lon < bottomRight.getX() && bottomRight.getY() < lat && lat < topLeft.getY();
    }

    @Test
    public void theTrailFollowsThePlaneAndFitsThePageOnZoom() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // The start zoom is 17 before any zoom call in this test.
                assertEquals(17, trail.getViewContext().zoomLevel);
                // the view follows the plane to the last fix
                Point2D c = centre();
                // The last fix is at longitude 16.5 + 20 × 0.001 = 16.52 and latitude 49.5 + 20 ×
                // 0.0005 = 49.51; 0.002 degrees allows for the pixel rounding in centre.
                assertEquals(16.52, c.getX(), 0.002);
                assertEquals(49.51, c.getY(), 0.002);
                trail.zoomIn();
            }
        });
        // The zoom takes effect only after settling, so the check runs in a separate event-thread
        // task.
        ViewTestSupport.settle();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // the zoom step keeps the plane, at the last fix, in view
                assertTrue(shows(16.52, 49.51));
                assertTrue(trail.canZoomFitToPage());
                trail.zoomFitToPage();
            }
        });
        ViewTestSupport.settle();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Fit must pick a level below 17 to hold the whole trail.
                int level = trail.getViewContext().zoomLevel;
                assertTrue("zoomed out to fit: " + level, level < 17);
                Point2D c = centre();
                // The fitted centre is the midpoint of the first and last fix: (16.5 + 16.52) / 2
                // = 16.51 and (49.5 + 49.51) / 2 = 49.505.
                assertEquals(16.51, c.getX(), 0.002);
                assertEquals(49.505, c.getY(), 0.002);
                assertTrue(trail.canZoomIn());
            }
        });
        // three steps in and two out, as clicked, leave the view following the plane
        for (final boolean in : new boolean[]{true, true, true, false, false}) {
            // The loop variable is final so the anonymous Runnable can read it; each step settles
            // before the next one.
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    if (in) {
                        trail.zoomIn();
                    } else {
                        trail.zoomOut();
                    }
                }
            });
            ViewTestSupport.settle();
        }
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Fitting again after the zoom steps must still cover both ends of the trail.
                trail.zoomFitToPage();
            }
        });
        ViewTestSupport.settle();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // fit shows the whole trail, from the first fix to the last
                assertTrue(shows(16.5, 49.5) && shows(16.52, 49.51));
            }
        });
    }

    @Test
    public void theTrailShapeOfAnotherZoomIsNotKeptBeforeTheFirstFix() throws Exception {
        // A new shape for storage 31 reads the fixes stored in showTrail. Time 20000 lies between
        // 1000 and 21000, so a shape exists; 500 lies before the first fix.
        GpsDataShape shape = new GpsDataShape(31);
        assertNotNull(shape.getTrailShape(20000, 17));
        // before the first fix there is no trail at the new zoom level
        assertNull(shape.getTrailShape(500, 16));
    }

    @Test
    public void aCalibratedCustomMapPutsBothReferencePointsOnTheirMapPositions() throws Exception {
        // A blank 400 × 300 RGB image, written to a new temp directory, is the map file.
        File png = new File(Files.createTempDirectory("map").toFile(), "field.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        MapDataObject mdo = new MapDataObject(FileUtil.toFileObject(png));
        // the line between the points runs down to the right in the image and up on the map
        GpsPoint2D right = new GpsPoint2D(49.5, 16.5);
        // The left point is 0.001 degrees south and 0.005 degrees west of the right one, while in
        // the image it sits 360 px further left and 80 px higher (y 200 against 280).
        GpsPoint2D left = new GpsPoint2D(49.499, 16.495);
        // Reference points pair by index: right with (380, 280), left with (20, 200).
        mdo.updateMapConfig(new MapConfig(new GpsPoint2D[]{right, left}, new Point[]{new Point(380, 280), new Point(20, 200)}));

        // The snapshot is taken at zoom 17, the same level the expected pixel is computed for
        // below.
        CustomMapSnapshot snapshot = CustomMapSnapshot.create(mdo.createMapImage(), 17);
        // The calibration maps an image pixel to an offset inside the snapshot's image bounds;
        // adding the bounds' origin gives the map pixel at zoom 17.
        Point2D leftInImage = snapshot.getCalibration().transform(new Point(20, 200), null);
        Point leftOnMap = GoogleMapMercatorMath.getPixelOffsetInMap(left.latitude, left.longitude, 17);
        // 2 px of tolerance in each axis, since the Mercator pixel is an integer point.
        assertEquals(leftOnMap.x, snapshot.getImageBounds().x + leftInImage.getX(), 2);
        assertEquals(leftOnMap.y, snapshot.getImageBounds().y + leftInImage.getY(), 2);
    }

    @Test
    public void aCheckpointIsAddedFoundUnderTheMouseAndRemoved() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // The centre of the visible part, which must lie in the painting area, serves as
                // the mouse position.
                Rectangle v = trail.getVisibleRect();
                Point mouse = new Point((int) v.getCenterX(), (int) v.getCenterY());
                assertTrue(trail.paintingAreaContains(mouse));
                Point2D position = trail.getMouseGpsPosition(mouse);
                // No checkpoint is there before one is added.
                assertNull(trail.getMouseSelectedCheckPoint(mouse));

                trail.addCheckpoint(position);
                Checkpoint cp = trail.getMouseSelectedCheckPoint(mouse);
                assertNotNull(cp);
                // The checkpoint keeps the exact longitude it was added at.
                assertEquals(position.getX(), cp.getGpsLocation().getX(), 1e-9);
                // 100 px to the right is outside the checkpoint's hit area.
                assertNull(trail.getMouseSelectedCheckPoint(new Point(mouse.x + 100, mouse.y)));

                // After removal no checkpoint is under the mouse, so the shared view holds none
                // for later tests.
                trail.removeCheckpoint(cp);
                assertNull(trail.getMouseSelectedCheckPoint(mouse));
            }
        });
    }
}
