/*
 * Checks that MapDataObject saves a custom map calibration as a .jmap file next to its image, and
 * that a new MapDataObject on the same image reads it back. The calibration is two GPS points
 * paired with two image pixels.
 */
package org.welredor.map.custom.persistence;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.welredor.util.GpsPoint2D;

import static org.junit.Assert.*;

public class MapDataObjectTest {

    @Test
    public void aCalibrationIsWrittenAsJmapBesideTheImageAndReadBack() throws Exception {
        File dir = Files.createTempDirectory("map").toFile();
        File png = new File(dir, "airfield.png");
        // Writes a one-byte file so that the local file system can return a FileObject for the
        // image.
        Files.write(png.toPath(), new byte[]{1});
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(dir);
        FileObject pngFo = fs.getRoot().getFileObject("airfield.png");

        MapDataObject mdo = new MapDataObject(pngFo);
        mdo.updateMapConfig(new MapConfig(
                new GpsPoint2D[]{new GpsPoint2D(49.5, 16.25), new GpsPoint2D(49.25, 16.75)},
                new Point[]{new Point(10, 20), new Point(300, 400)}));
        assertTrue(new File(dir, "airfield.jmap").isFile());

        // A second MapDataObject is used so that the check does not rely on the instance that
        // wrote the config.
        MapConfig read = new MapDataObject(pngFo).readMapConfig();
        assertEquals(2, read.gpsPoints.length);
        // Delta 0 demands exact equality. Quarters are exact binary fractions, so a lossless round
        // trip returns them unchanged.
        assertEquals(49.25, read.getGpsPoint2D(1).latitude, 0);
        assertEquals(16.75, read.getGpsPoint2D(1).longitude, 0);
        assertEquals(new Point(300, 400), read.getPxPoint(1));
    }
}
