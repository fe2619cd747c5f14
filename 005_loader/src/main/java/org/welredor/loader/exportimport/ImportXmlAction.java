/*
 * Menu action that stops the current data source, lets the user pick a jml file and starts
 * processing that file as the new source through SourceHandler.
 */
package org.welredor.loader.exportimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import org.welredor.api.loader.SourceHandler;
import org.welredor.loader.sources.JMLFileProcessor;
import org.welredor.util.LocatorDialog;
import org.welredor.util.LocatorFileFilter;
import org.openide.util.NbBundle;

public final class ImportXmlAction implements ActionListener {

    private static final String fullDescription =
            NbBundle.getMessage(ImportXmlAction.class, "ImportXmlAction.filter.fullDescription"); //NOI18N
    private static final String[] requiredFileTypes = new String[]{"jml"}; //NOI18N

    public void actionPerformed(ActionEvent e) {
        //stop processing from current source
        SourceHandler sh = SourceHandler.getDefault();
        // Processing stops before the chooser opens, so cancelling the chooser still leaves the
        // earlier source stopped.
        sh.finishProcessing();

        //start new processing
        LocatorFileFilter filter = new LocatorFileFilter(fullDescription, requiredFileTypes);
        File f = LocatorDialog.FileChooser.showFileChooser(NbBundle.getMessage(ImportXmlAction.class, "CTL_ImportXmlAction"), filter);
        if (f == null) {
            return;
        }
        // The chosen file is wrapped in a JMLFileProcessor and handed to the handler, which both
        // sets and starts it.
        sh.setAndStartProcessing(new JMLFileProcessor(f));
    }
}
