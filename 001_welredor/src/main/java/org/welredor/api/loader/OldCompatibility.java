/*
 * Keeps one on/off switch in this module's NetBeans preferences, stored as the text true or false.
 */
package org.welredor.api.loader;

import org.openide.util.NbPreferences;

public final class OldCompatibility {

    private static final String PROP_OLDCOMPATIBILITY = "api.loader.OldCompatibility.switch";

    public static void setSwitch(boolean b) {
        NbPreferences.forModule(OldCompatibility.class).put(PROP_OLDCOMPATIBILITY, String.valueOf(b));
    }

    public static boolean isSwitch() {
        // An unset value reads as false, and so does any text other than "true" in any case,
        // because parseBoolean accepts only that.
        return Boolean.parseBoolean(NbPreferences.forModule(
            OldCompatibility.class).get(PROP_OLDCOMPATIBILITY, String.valueOf(false)));
    }
}
