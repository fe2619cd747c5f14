/*
 * Menu action that asks the user where to save a file, offering a chooser filtered to the csv
 * type, and passes the chosen file to the shared ExportManager, which writes the data storage
 * contents as CSV.
 */
package org.welredor.loader.exportimport;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import org.welredor.util.LocatorDialog;
import org.welredor.util.LocatorFileFilter;
import org.openide.util.NbBundle;

public class ExportCsvAction implements ActionListener {
    private static final String fullDescription =
            NbBundle.getMessage(ExportCsvAction.class, "ExportCsvAction.filter.fullDescription"); //NOI18N
    /**
     * Type list for the chooser filter, while defaultExtension is the suffix handed to the save
     * chooser.
     */
    private static final String[] requiredFileTypes = new String[]{"csv"}; //NOI18N
    private static final String defaultExtension = ".csv";

    public void actionPerformed(ActionEvent e) {
        LocatorFileFilter filter = new LocatorFileFilter(fullDescription, requiredFileTypes);
        File f = LocatorDialog.FileChooser.showSaveFileChooser((Frame) null, filter, NbBundle.getMessage(ExportCsvAction.class, "CTL_ExportCsvAction"), defaultExtension);
        // A null result means no file was chosen, and then nothing is written.
        if (f == null) {
            return;
        }
        ExportManager.getInstance().exportToCSV(f);
    }
}
