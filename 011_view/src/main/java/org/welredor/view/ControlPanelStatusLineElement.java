package org.welredor.view;

import java.awt.Component;

import org.openide.awt.StatusLineElementProvider;
import org.openide.util.lookup.ServiceProvider;

/**
 * Shows the one replay control panel in the main window's status line.
 */
@ServiceProvider(service = StatusLineElementProvider.class)
public final class ControlPanelStatusLineElement implements StatusLineElementProvider {

    private ControlPanel controlPanel;

    @Override
    public synchronized Component getStatusLineElement() {
        if (controlPanel == null) {
            controlPanel = new ControlPanel();
        }
        return controlPanel;
    }
}
