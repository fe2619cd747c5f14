/*
 * Shows a new ProfileManager in a modal dialog. If the dialog is confirmed and a profile group was
 * selected, that group is activated.
 */
package org.welredor.core.ui.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.welredor.api.profile.ProfileNode;
import org.welredor.util.LocatorDialog;
import org.openide.util.NbBundle;

/**
 * Opens profile manager window.
 * 
 * @see ProfileManager
 */
public final class OpenProfileManagerAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        ProfileManager manager = new ProfileManager();
        // The dialog result is true only when confirmed. Cancelling leaves every profile
        // unchanged.
        if (LocatorDialog.Panel.showModalStandAlonePanel(manager, NbBundle.getMessage(OpenProfileManagerAction.class, "CTL_ProfileEditorWindowTitle"))) { // NOI18N
            ProfileNode profile = manager.getSelectedProfileGroup();
            if (profile != null) {
                profile.requestActive();
            }
        }
    }
}
