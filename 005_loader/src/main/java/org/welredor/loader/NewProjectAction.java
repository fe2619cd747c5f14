/*
 * Starts a new project by installing a one-shot SourceProcessor that imports the template
 * "newProject.jml" from the "JmlProjects" folder under the configuration root through
 * ExportManager. The processor's start runs the import synchronously, with ViewTime's adjusting
 * flag raised, and then disables itself so the handler will not start it again. If the folder
 * cannot be created or the template is missing, the processor is created unable to process and is
 * never started.
 */
package org.welredor.loader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import org.welredor.api.loader.SourceHandler;
import org.welredor.api.loader.SourceProcessor;
import org.welredor.api.view.ViewTime;
import org.welredor.loader.exportimport.ExportManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public final class NewProjectAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        SourceHandler sh = SourceHandler.getDefault();
        sh.setAndStartProcessing(new DocumentUtilProcessor());
    }

    private static class DocumentUtilProcessor implements SourceProcessor {
        private boolean isProcessing = false;
        private boolean canProcessing = true;

        private final static String ROOT_PROJECT_FOLDER = "JmlProjects"; //NOI18N
        private final static String NEW_PROJECT_NAME = "newProject.jml"; //NOI18N

        public DocumentUtilProcessor() {
            // Decided once, at construction; a template added later is not noticed by this
            // instance.
            setCanProcessing(getNewProjectJmlFile() != null);
        }

        private FileObject getNewProjectJmlFile() {
            FileObject rootProjectFolder;
            try {
                // createFolder also creates the folder when it does not yet exist; an IOException
                // turns into a null result.
                rootProjectFolder = FileUtil.createFolder(FileUtil.getConfigRoot(), ROOT_PROJECT_FOLDER);
            } catch (IOException exc) {
                return null;
            }
            return rootProjectFolder.getFileObject(NEW_PROJECT_NAME);
        }

        @Override
        public void start() {
            if (canProcessing() && !isProcessing()) {
                ViewTime vt = ViewTime.getDefault();
                vt.setDataIsAdjusting(true);
                // isProcessing is true only during this synchronous call, so by the time the
                // handler checks again it reads false.
                isProcessing = true;
                ExportManager.getInstance().importFromXML(getNewProjectJmlFile());
                isProcessing = false;
                vt.setDataIsAdjusting(false);
                // After one import, canProcessing is false, so a later startProcessing does
                // nothing and the Continue action stays disabled.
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
}
