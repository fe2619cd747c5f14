package org.welredor.map.googlemaps.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads positions typed as text.
 */
public final class GPS {

    /** Degrees, optional decimal minutes and an optional hemisphere, e.g. 47°30.5' N. */
    private static final Pattern DMS = Pattern.compile(
            "\\s*(\\d+(?:\\.\\d+)?)\\s*\u00B0\\s*(?:(\\d+(?:\\.\\d+)?)\\s*')?\\s*([NSEWnsew])?\\s*");

    private GPS() {
    }

    /**
     * Decimal degrees from a plain decimal number or from degrees and minutes as the value display
     * shows them; S and W give negative values. NaN when the text is neither.
     */
    public static double parseDMS(String text) {
        if (text == null) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException ex) {
            // not a plain number
        }
        Matcher m = DMS.matcher(text);
        if (!m.matches()) {
            return Double.NaN;
        }
        double value = Double.parseDouble(m.group(1));
        if (m.group(2) != null) {
            value += Double.parseDouble(m.group(2)) / 60.0;
        }
        String hemisphere = m.group(3);
        if (hemisphere != null && "SWsw".contains(hemisphere)) {
            value = -value;
        }
        return value;
    }
}
