package org.welredor.core.persistence;

import org.openide.util.lookup.ServiceProvider;
import org.welredor.api.profile.WindowSystemProfileHandler;

/**
 * No window system runs in these tests; the layout part of a profile stays empty.
 */
@ServiceProvider(service = WindowSystemProfileHandler.class)
public class NoWindowSystemHandler extends WindowSystemProfileHandler {

    @Override
    public void createSnapshot() {
    }

    @Override
    public void clearWindowSystemConfiguration() {
    }

    @Override
    public void reloadWindowSystem() {
    }
}
