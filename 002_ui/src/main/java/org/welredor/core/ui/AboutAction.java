/*
 * Opens the product information panel in a non-dialog window, titled from the bundle.
 */
package org.welredor.core.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.welredor.util.LocatorDialog;
import org.openide.util.NbBundle;

/**
 * Shows the product information.
 */
public final class AboutAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        LocatorDialog.Panel.showNonDialogPanel(new ProductInformationPanel(), NbBundle.getMessage(AboutAction.class, "CTL_AboutAction"));
    }
}
