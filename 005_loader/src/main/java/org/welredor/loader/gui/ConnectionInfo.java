/*
 * Lays out the connection details in three columns: an empty corner with the local and remote
 * headers, then one row each for status, protocol, address and port. The values are read once from
 * the UDP processor manager when the panel is built and are not refreshed.
 */
package org.welredor.loader.gui;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.welredor.loader.msgs.UDPProcessorManager;
import org.openide.util.NbBundle;

/**
 * Shows the state of the UDP connection: status, protocol, address and port of the local and the
 * remote end.
 */
final class ConnectionInfo extends JPanel {

    ConnectionInfo() {
        super(new GridLayout(0, 3, 12, 4));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The first four entries fill the local column and the next four the remote column, so the
        // array must hold at least eight.
        String[] info = UDPProcessorManager.getDefault().getConnectionInfo();
        add(new JLabel());
        add(new JLabel(NbBundle.getMessage(ConnectionInfo.class, "ConnectionInfo.local")));
        add(new JLabel(NbBundle.getMessage(ConnectionInfo.class, "ConnectionInfo.remote")));
        String[] rows = {"ConnectionInfo.status", "ConnectionInfo.protocol", "ConnectionInfo.address", "ConnectionInfo.port"};
        for (int i = 0; i < rows.length; i++) {
            add(new JLabel(NbBundle.getMessage(ConnectionInfo.class, rows[i])));
            add(new JLabel(info[i]));
            // Row i shows info[i] and info[i + 4]; for example, the address row (i = 2) shows
            // info[2] and info[6].
            add(new JLabel(info[i + 4]));
        }
    }
}
