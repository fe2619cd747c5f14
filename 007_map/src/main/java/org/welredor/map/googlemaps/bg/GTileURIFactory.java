package org.welredor.map.googlemaps.bg;

import java.net.URI;
import java.util.Locale;

/**
 * Builds the request of one static map image centred on a position. The server is taken from the
 * system property welredor.maps.url.
 */
public final class GTileURIFactory {

    public static final String PROP_MAPS_URL = "welredor.maps.url";
    private static final String DEFAULT_MAPS_URL = "http://127.0.0.1:8089/staticmap";

    private GTileURIFactory() {
    }

    public static URI createURI(double lat, double lng, int zoomLevel, int size, int scale, String mapType, boolean sensor) {
        return URI.create(String.format(Locale.ROOT, "%s?center=%.6f,%.6f&zoom=%d&size=%dx%d&scale=%d&maptype=%s&sensor=%b",
                System.getProperty(PROP_MAPS_URL, DEFAULT_MAPS_URL), lat, lng, zoomLevel, size, size, scale, mapType, sensor));
    }
}
