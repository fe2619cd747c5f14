/*
 * Checks GoogleMapMercatorMath conversions between latitude/longitude and world pixels at a zoom
 * level, and how a tile's centre feeds GTileURIFactory's query.
 */
package org.welredor.map.googlemaps.core;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.net.URI;

import org.junit.Test;
import org.welredor.map.googlemaps.bg.GTileURIFactory;

import static org.junit.Assert.*;

public class GoogleMapMercatorMathTest {

    @Test
    public void pixelsAndPositionsConvertBothWays() {
        Point p = GoogleMapMercatorMath.getPixelOffsetInMap(49.5, 16.25, 12);
        Point2D back = GoogleMapMercatorMath.getPixelLatLng(p.x, p.y, 12);
        // The tolerance is one pixel's width in degrees at zoom 12, where the world is 256 << 12 =
        // 1048576 pixels wide.
        assertEquals(16.25, back.getX(), 360.0 / (256 << 12));
        assertEquals(49.5, back.getY(), 360.0 / (256 << 12));
        // the world is 256 pixels at zoom 0: its middle is the equator on the zero meridian
        assertEquals(new Point(128, 128), GoogleMapMercatorMath.getPixelOffsetInMap(0, 0, 0));
        // normaliseLng maps -180..180 onto 0..1, so 0 gives 0.5 and 90 gives 0.75.
        assertEquals(0.5, GoogleMapMercatorMath.normaliseLng(0), 1e-12);
        assertEquals(0.75, GoogleMapMercatorMath.normaliseLng(90), 1e-12);
        // Northern latitudes give less than 0.5 because pixel y grows southward.
        assertTrue(GoogleMapMercatorMath.normaliseLat(60) < 0.5);
    }

    @Test
    public void aTileCentreIsItsMiddlePixel() {
        // the 512-pixel tile (1, 1) at zoom 1 covers the whole south-east quarter
        Point2D centre = GoogleMapMercatorMath.getTilePixelLatLng(2, 2, 256, 256, 2);
        // World pixel 768 on both axes at zoom 2 lies three quarters across the 1024-pixel world,
        // in the middle of the south-east quarter.
        Point2D expected = GoogleMapMercatorMath.getPixelLatLng(768, 768, 2);
        assertEquals(expected, centre);
        assertEquals(90.0, centre.getX(), 1e-9);
        assertTrue(centre.getY() < 0);

        // The arguments are latitude first, then longitude, zoom 2, size 512 and scale 1, which
        // match the asserted query values.
        URI uri = GTileURIFactory.createURI(centre.getY(), centre.getX(), 2, 512, 1, "satellite", false);
        assertEquals("127.0.0.1", uri.getHost());
        assertTrue(uri.getQuery(), uri.getQuery().contains("center=-66.513260,90.000000&zoom=2&size=512x512&scale=1&maptype=satellite"));
    }
}
