/*
 * Fixes which texts GPS.parseDMS accepts: decimal degrees, and degrees with minutes and a
 * hemisphere letter, where S and W give negative values. Everything else gives NaN.
 */
package org.welredor.map.googlemaps.core;

import org.junit.Test;

import static org.junit.Assert.*;

public class GPSTest {

    @Test
    public void decimalAndDegreeMinuteTextAreRead() {
        assertEquals(49.25, GPS.parseDMS("49.25"), 0);
        assertEquals(-16.5, GPS.parseDMS(" -16.5 "), 0);
        // 30.5 minutes is 30.5 / 60 = 0.508333 degrees.
        assertEquals(47.508333, GPS.parseDMS("47\u00B030.5' N"), 1e-6);
        assertEquals(-14.104167, GPS.parseDMS("14\u00B06.25' W"), 1e-6);
        assertEquals(-33.0, GPS.parseDMS("33\u00B0 S"), 0);
    }

    @Test
    public void otherTextIsNotANumber() {
        assertTrue(Double.isNaN(GPS.parseDMS("")));
        assertTrue(Double.isNaN(GPS.parseDMS("north")));
        assertTrue(Double.isNaN(GPS.parseDMS("47\u00B030.5' X")));
        assertTrue(Double.isNaN(GPS.parseDMS(null)));
    }
}
