/*
 * Imports a whole XML file in one go through ExportManager. start runs the import synchronously
 * while ViewTime is flagged as adjusting, then disables itself so later calls do nothing. stop and
 * finish have nothing to interrupt.
 */
package org.welredor.loader.sources;

import java.io.File;

import org.welredor.api.loader.SourceProcessor;
import org.welredor.api.view.ViewTime;
import org.welredor.loader.exportimport.ExportManager;

public class JMLFileProcessor implements SourceProcessor {

    private boolean isProcessing = false;
    private boolean canProcessing = true;
    private File jmlFile;

    public JMLFileProcessor(File f) {
        jmlFile = f;
        // A null file disables processing from the start.
        setCanProcessing(f != null);
    }

    @Override
    public void start() {
        if (canProcessing() && !isProcessing()) {
            ViewTime vt = ViewTime.getDefault();
            vt.setDataIsAdjusting(true);
            // isProcessing is true only while the import call runs on the calling thread.
            isProcessing = true;
            ExportManager.getInstance().importFromXML(jmlFile);
            isProcessing = false;
            vt.setDataIsAdjusting(false);
            setCanProcessing(false);
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void finish() {
    }

    @Override
    public boolean isProcessing() {
        return isProcessing;
    }

    @Override
    public boolean canProcessing() {
        return canProcessing;
    }

    private void setCanProcessing(boolean b) {
        canProcessing = b;
    }
}
