/*
 * Provides shared drawing helpers for the numeric display: one sets up anti-aliased rendering, and
 * the others build the four display fonts from module preferences. The font getters read the same
 * keys and defaults that the font options panel loads and stores. They build a new Font on each
 * call, so a stored change takes effect the next time a getter runs.
 */
package org.welredor.numeric.ui;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;

import org.openide.util.NbPreferences;

public final class GUIConstants {

    /**
     * Fixed to true, so setupGraphics always applies its hints.
     */
    private final static boolean highquality = true;

    public static void setupGraphics(Graphics2D g2) {
        if (highquality) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Toolkit tk = Toolkit.getDefaultToolkit();
            // The toolkit's desktop text hints, when present, are added after the antialiasing
            // hint. On a toolkit that provides none, only antialiasing is set.
            Map desktopHints =
                    (Map) tk.getDesktopProperty("awt.font.desktophints");
            if (desktopHints != null) {
                g2.addRenderingHints(desktopHints);
            }
        }
    }

    /**
     * Sensor name font, which is Dialog bold 14 when nothing is stored.
     */
    public static Font getTitleFont() {
        return new Font(
                NbPreferences.forModule(GUIConstants.class).get("sensorNamesFontName", "Dialog"),
                NbPreferences.forModule(GUIConstants.class).getInt("sensorNamesFontStyle", Font.BOLD),
                NbPreferences.forModule(GUIConstants.class).getInt("sensorNamesFontSize", 14));
    }

    /**
     * Attribute name font, which is Tahoma plain 14 when nothing is stored.
     */
    public static Font getAttributeFont() {
        return new Font(
                NbPreferences.forModule(GUIConstants.class).get("attributeNamesFontName", "Tahoma"),
                NbPreferences.forModule(GUIConstants.class).getInt("attributeNamesFontStyle", Font.PLAIN),
                NbPreferences.forModule(GUIConstants.class).getInt("attributeNamesFontSize", 14));
    }

    /**
     * Value font, which is Tahoma plain 16 when nothing is stored.
     */
    public static Font getValueFont() {
        return new Font(
                NbPreferences.forModule(GUIConstants.class).get("valuesFontName", "Tahoma"),
                NbPreferences.forModule(GUIConstants.class).getInt("valuesFontStyle", Font.PLAIN),
                NbPreferences.forModule(GUIConstants.class).getInt("valuesFontSize", 16));
    }

    /**
     * Units font, which is Tahoma plain 16 when nothing is stored.
     */
    public static Font getUnitsFont() {
        return new Font(
                NbPreferences.forModule(GUIConstants.class).get("unitsFontName", "Tahoma"),
                NbPreferences.forModule(GUIConstants.class).getInt("unitsFontStyle", Font.PLAIN),
                NbPreferences.forModule(GUIConstants.class).getInt("unitsFontSize", 16));
    }
}
