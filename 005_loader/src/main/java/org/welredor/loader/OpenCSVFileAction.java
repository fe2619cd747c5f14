/*
 * Lets the user pick a file through a filtered chooser, then installs and starts a
 * CSVFileProcessor for it on the SourceHandler, replacing the active source. Cancelling the
 * chooser returns null, and then nothing changes.
 */
package org.welredor.loader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.welredor.api.loader.SourceHandler;
import org.welredor.loader.sources.CSVFileProcessor;
import org.welredor.util.LocatorDialog;
import org.openide.util.NbBundle;

public final class OpenCSVFileAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        File f = LocatorDialog.FileChooser.showFileChooser(
                NbBundle.getMessage(OpenCSVFileAction.class, "CTL_OpenCSVFileAction"),
                new CsvFileFilter());
        if (f == null) {
            return;
        }
        SourceHandler sh = SourceHandler.getDefault();
        sh.setAndStartProcessing(new CSVFileProcessor(f));
    }

    class CsvFileFilter extends FileFilter {
        //Accept all directories and all csv or jeti files.
        @Override
        public boolean accept(File file) {
            // Directories are accepted so the user can navigate into them. The suffix test matches
            // only the listed lower-case and upper-case spellings, so "data.Csv" is hidden.
            return file.isDirectory()
                    || file.getAbsolutePath().endsWith(".csv")
                    || file.getAbsolutePath().endsWith(".CSV")
                    || file.getAbsolutePath().endsWith(".jeti")
                    || file.getAbsolutePath().endsWith(".JETI");
        }

        //The description of this filter
        @Override
        public String getDescription() {
            return NbBundle.getMessage(OpenCSVFileAction.class, "CTL_OpenCSVFileAction.filter");
        }
    }
}
