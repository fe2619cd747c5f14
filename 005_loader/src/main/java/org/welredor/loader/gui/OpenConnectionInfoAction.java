/*
 * Menu action that shows a ConnectionInfo panel in a non-modal panel window, titled from the
 * resource bundle.
 */
package org.welredor.loader.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.welredor.util.LocatorDialog;
import org.openide.util.NbBundle;

public final class OpenConnectionInfoAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        LocatorDialog.Panel.showNonDialogPanel(new ConnectionInfo(), NbBundle.getMessage(OpenConnectionInfoAction.class, "CTL_OpenConnectionInfoAction.title"));
    }
}
