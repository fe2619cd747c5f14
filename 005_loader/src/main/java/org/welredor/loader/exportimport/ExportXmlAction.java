/*
 * Menu action that asks for a save location through a chooser filtered to the jml type, then runs
 * the shared ExportManager XML export. The static form also serves
 * ExportManager.saveToJMLPerformed.
 */
package org.welredor.loader.exportimport;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import org.welredor.util.LocatorDialog;
import org.welredor.util.LocatorFileFilter;
import org.openide.util.NbBundle;

public final class ExportXmlAction implements ActionListener {

    private static final String fullDescription =
            NbBundle.getMessage(ExportXmlAction.class, "ExportXmlAction.filter.fullDescription"); //NOI18N
    private static final String[] requiredFileTypes = new String[]{"jml"}; //NOI18N
    private static final String defaultExtension = ".jml"; //NOI18N

    public void actionPerformed(ActionEvent e) {
        // The event is unused, and the boolean result of the static variant is dropped.
        actionPerformed();
    }

    public static boolean actionPerformed() {
        LocatorFileFilter filter = new LocatorFileFilter(fullDescription, requiredFileTypes);
        File f = LocatorDialog.FileChooser.showSaveFileChooser((Frame) null, filter, NbBundle.getMessage(ExportXmlAction.class, "CTL_ExportXmlAction"), defaultExtension);
        // No chosen file counts as failure, so callers such as the out-of-memory dialog see false.
        if (f == null) {
            return false;
        }
        return ExportManager.getInstance().exportToXML(f);
    }
}
