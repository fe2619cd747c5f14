/*
 * Builds and reads the application's XML export document and writes a CSV export. For XML, the
 * export path creates a DOM document whose root element carries a version attribute. Each builder
 * then appends its part, the data storage first and the activated profile group second, and every
 * JMLHandler found through Lookup adds to the same document before it is written out. Import reads
 * the document and runs the same builders in the same order, then the handlers' load. CSV export
 * goes straight to the data storage. The class is registered as a DsPersistenceHandler service and
 * is also reachable through getInstance.
 */
package org.welredor.loader.exportimport;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.datastorage.DsPersistenceHandler;
import org.welredor.api.jml.JMLConfig;
import org.welredor.api.jml.JMLHandler;
import org.welredor.api.profile.ProfileFactory;
import org.welredor.api.profile.UserProfileGroup;
import org.welredor.core.persistence.PersistenceXMLUtil;
import org.welredor.core.persistence.ProfileHandler;
import org.openide.filesystems.FileAlreadyLockedException;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DsPersistenceHandler.class)
public class ExportManager extends DsPersistenceHandler {
    /**
     * Created on the first getInstance call. It holds no other state, because builders are made
     * fresh for each export or import.
     */
    private static ExportManager instance = null;

    public static ExportManager getInstance() {
        if (instance == null) {
            instance = new ExportManager();
        }
        return instance;
    }
    private final String rootElementName = "FlightMonitorExport";
    private final String exportVersion = "1.0";

    /**
     * The list order fixes the order of both export and import: data storage before the working
     * profile.
     */
    private ArrayList<Builder> getBuilders() {
        ArrayList<Builder> builders = new ArrayList<Builder>();
        builders.add(new AllDataStorageBuilder());
        builders.add(new WorkingProfileBuilder());
        return builders;
    }

    /**
     * Delegates to the XML export action, which asks for a file. It returns false when no file is
     * chosen or the export fails.
     */
    public boolean saveToJMLPerformed() {
        return ExportXmlAction.actionPerformed();
    }

    /**
     * Returns false on a lock or IO failure, or when no new document can be created. By then the
     * file may already exist on disk.
     */
    public boolean exportToXML(File f) {
        FileObject dstFo = null;
        OutputStream out = null;
        try {
            // The boolean result is ignored, so an already existing file is reused. The call only
            // makes sure there is a file for FileUtil.toFileObject to map.
            f.createNewFile();
            dstFo = FileUtil.toFileObject(f);
            out = dstFo.getOutputStream();
            Document doc = PersistenceXMLUtil.getNewDocument();
            if (doc == null) {
                return false;
            }
            // appendChild returns the node it appended, so the cast yields the new root element.
            Element rootElement = (Element) doc.appendChild(doc.createElement(rootElementName));
            rootElement.setAttribute("version", exportVersion);   //NOI18N
            // Builders fill the root before any JMLHandler runs, so the handlers see the builders'
            // elements in the same document.
            for (Builder builder : getBuilders()) {
                builder.exportJML(doc, rootElement);
            }
            JMLConfig jc = new JMLConfig(dstFo.getName(), dstFo.getParent(), doc, rootElement);
            for (JMLHandler jmlHandler : Lookup.getDefault().lookupAll(JMLHandler.class)) {
                jmlHandler.save(jc);
            }
            // The document is serialized only after all builders and handlers have added to it.
            PersistenceXMLUtil.emitDocument(doc, out);
        } catch (FileAlreadyLockedException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    // A return in finally replaces any pending result. A failed close therefore
                    // yields false even after a complete write.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A null FileObject is ignored. A missing file ends the import silently, and the stream is
     * closed in finally whether or not parsing succeeds.
     */
    public void importFromXML(FileObject srcJmlFo) {
        if (srcJmlFo == null) {
            return;
        }
        InputStream in = null;
        try {
            in = srcJmlFo.getInputStream();
            Document doc = PersistenceXMLUtil.loadDocument(in);
            parseDoc(srcJmlFo, doc);
        } catch (FileNotFoundException ex) {
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    return;
                }
            }
        }
    }

    public void importFromXML(File srcJmlFile) {
        if (srcJmlFile == null) {
            return;
        }
        // Uses the File overload of loadDocument. parseDoc still needs a FileObject, so one is
        // obtained through FileUtil for the handler configuration.
        Document doc = PersistenceXMLUtil.loadDocument(srcJmlFile);
        parseDoc(FileUtil.toFileObject(srcJmlFile), doc);
    }

    /**
     * A null document, as passed on when loading gave none, is skipped. Otherwise the data storage
     * is read first, then the profile is imported and activated, then every JMLHandler loads from
     * the same root.
     */
    private void parseDoc(FileObject srcFo, Document doc) {

        if (doc == null) {
            return;
        }
        Element rootElement = doc.getDocumentElement();

        for (Builder builder : getBuilders()) {
            builder.importJML(doc, rootElement);
        }

        JMLConfig jc = new JMLConfig(srcFo.getName(), srcFo.getParent(), doc, rootElement);
        for (JMLHandler jmlHandler : Lookup.getDefault().lookupAll(JMLHandler.class)) {
            jmlHandler.load(jc);
        }
    }

    /**
     * Failures are logged at SEVERE and not rethrown, so the caller gets no indication of success.
     */
    public void exportToCSV(File f) {
        BufferedWriter bufferedWriter = null;
        try {

            bufferedWriter = new BufferedWriter(new FileWriter(f));
            AllDataStorageBuilder.exportCSV(bufferedWriter);

        } catch (IOException ex) {
            Logger.getLogger(ExportManager.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (bufferedWriter != null) {
                    // Flushes the remaining buffered output before closing; it closes even when the
                    // flush fails.
                    try {
                        bufferedWriter.flush();
                    } finally {
                        bufferedWriter.close();
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(ExportManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }


    }

    /**
     * One part of the export document. Export appends under the root element, and import reads
     * from the same root.
     */
    private interface Builder {

        public void exportJML(Document doc, Element rootElement);

        public void importJML(Document doc, Element rootElement);
    }

    private static class WorkingProfileBuilder implements Builder {

        public void exportJML(Document doc, Element rootElement) {
            UserProfileGroup group = UserProfileGroup.getRegistry().getActivated();
            // With no activated profile group, no profile data is written.
            if (group == null) {
                return;
            }
            ProfileHandler.exportToJML(group, doc, rootElement);
        }

        public void importJML(Document doc, Element rootElement) {
            UserProfileGroup workingGroup = ProfileHandler.importFromJML(doc, rootElement);
            // When the document yields no profile group, a new one named "WorkingProfile" is made.
            // So an import always ends with requestActive on some group.
            if (workingGroup == null) {
                workingGroup = ProfileFactory.getDefault().createUserProfileGroup("WorkingProfile");
            }
            workingGroup.requestActive();
        }
    }

    private static class AllDataStorageBuilder implements Builder {

        public void exportJML(Document elementFactory, Element rootElement) {
            Element dsElement = DataStorageFactory.getDefault().dumpToJML(elementFactory);
            // dumpToJML may return null, and then the root gets no data storage element.
            if (dsElement != null) {
                rootElement.appendChild(dsElement);
            }
        }

        public void importJML(Document doc, Element rootElement) {
            DataStorageFactory.getDefault().readFromJML(rootElement);
        }

        /**
         * Static so exportToCSV can reach the data storage without building a builder list.
         */
        public static void exportCSV(BufferedWriter out) throws IOException {
            DataStorageFactory.getDefault().exportCSV(out);
        }
    }
}
