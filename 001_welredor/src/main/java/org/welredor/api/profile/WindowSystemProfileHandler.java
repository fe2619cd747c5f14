package org.welredor.api.profile;

import org.openide.util.Lookup;

/**
 * Handles snapshots of the window system: creating a snapshot of the actual
 * layout state, clearing the window system configuration and reloading the
 * window system.
 */
public abstract class WindowSystemProfileHandler {

    /**
     * Returns null when no implementation is registered in the global Lookup.
     */
    public static synchronized WindowSystemProfileHandler getDefault() {
        return Lookup.getDefault().lookup(WindowSystemProfileHandler.class);
    }

    public abstract void createSnapshot();

    public abstract void clearWindowSystemConfiguration();

    public abstract void reloadWindowSystem();
}
