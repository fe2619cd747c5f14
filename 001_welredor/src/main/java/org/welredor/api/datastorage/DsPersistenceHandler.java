/*
 * Looks up one persistence handler in the global Lookup; its single method returns a boolean
 * decided by the implementation.
 */
package org.welredor.api.datastorage;

import org.openide.util.Lookup;

public abstract class DsPersistenceHandler {

    public final static DsPersistenceHandler getDefault() {
        return Lookup.getDefault().lookup(DsPersistenceHandler.class);
    }

    public abstract boolean saveToJMLPerformed();
}
