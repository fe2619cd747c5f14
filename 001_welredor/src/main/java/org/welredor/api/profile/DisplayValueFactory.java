/*
 * Lookup-resolved service that hands out DisplayValueStrategy instances by string id.
 */
package org.welredor.api.profile;

import org.openide.util.Lookup;

public abstract class DisplayValueFactory {

    /**
     * Ids of the known strategies, for getDisplayValueStrategy.
     */
    public static String DEFAULT = "default";
    public static String CSV_EXPORT = "csvExport";

    public static final DisplayValueFactory getDefault() {
        return Lookup.getDefault().lookup(DisplayValueFactory.class);
    }

    public abstract DisplayValueStrategy getDisplayValueStrategy(String id);
}
