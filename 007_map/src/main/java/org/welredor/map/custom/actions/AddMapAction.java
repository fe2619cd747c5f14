/*
 * Lets the user pick a PNG image and installs it as the custom map through the PersistenceManager.
 * The work is done in a static actionPerformed, so it can run without an action instance, and the
 * event handler only delegates to it.
 */
package org.welredor.map.custom.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import org.welredor.map.custom.persistence.PersistenceManager;
import org.welredor.util.LocatorDialog;
import org.welredor.util.LocatorFileFilter;
import org.openide.util.NbBundle;

public class AddMapAction extends AbstractAction {
    private static final String fullDescription = NbBundle.getMessage(AddMapAction.class, "AddMapAction.filter.fullDescription");
    private static final String [] requiredFileTypes = { "png"  };

    public AddMapAction() {
        putValue( NAME , getTitle() );
    }

    private static String getTitle() {
        return NbBundle.getMessage(AddMapAction.class, "CTL_AddMapAction");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        actionPerformed();
    }

    public static void actionPerformed() {
        LocatorFileFilter filter = new LocatorFileFilter(fullDescription, requiredFileTypes);
        File srcMapFile = LocatorDialog.FileChooser.showFileChooser(getTitle(), filter );
        if (srcMapFile==null) return;
        // The manager is first given null and then the new path. Cancelling the chooser returns
        // before this point and leaves the current map untouched.
        PersistenceManager.getDefault().store(null);
        PersistenceManager.getDefault().store(srcMapFile.getPath());
    }
}
