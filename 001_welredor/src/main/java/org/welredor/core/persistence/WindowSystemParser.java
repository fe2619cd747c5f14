/*
 * Copies the window-system layout between the local configuration folder and an XML document, in
 * both directions. writeToXml asks for a snapshot and appends a windowSystem element. It then
 * walks the Modes folder, pairs each component reference with its settings file in the Components
 * folder, and writes one mode element per mode with the raw file contents as CDATA. loadFromXml
 * clears the configuration and reads the same structure back, creating any missing folders and
 * files and writing the CDATA text into them. It then asks for a reload. Both directions locate
 * files through the root folder cached in the WindowPersistenceManager singleton.
 */
package org.welredor.core.persistence;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.openide.filesystems.FileAlreadyLockedException;
import org.openide.filesystems.FileObject;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Only writeToXml and loadFromXml are entry points; the nested classes do the per-folder, per-mode
 * and per-component work.
 */
public class WindowSystemParser {

    private static final String version = "1.0";
    /**
     * writeToXml creates this element and loadFromXml looks for a single one directly under
     * parentElement.
     */
    private static final String wsSectionName = "windowSystem";

    /**
     * Stores the local window system configuration into the given document.
     *
     * @param doc target document
     * @param parentElement element the window system section is appended to
     */
    public static void writeToXml(Document doc, Element parentElement) {
        // The snapshot is requested before any file is read, so the files stored below are those
        // present after it.
        WindowPersistenceManager.getDefault().createWindowSystemSnapshot();

        // The element is appended before storing starts, so if the folders cannot be reached it
        // stays in the document empty.
        Element wsConfig = (Element) parentElement.appendChild(doc.createElement(wsSectionName));
        ProfileWindowSystemParser.storeWindowSystemToProfile(doc, wsConfig);
      
    }

    /**
     * Loads modes config. from the given document to local files.
     *
     * @param doc source document
     * @param parentElement element containing the window system section
     */
    public static void loadFromXml(Document doc, Element parentElement) {
        // Clearing happens even when no section is found, and the reload at the end still runs, so
        // a document without the section leaves a cleared configuration.
        WindowPersistenceManager.getDefault().clearWindowSystemConfiguration();
        Element wsConfig = PersistenceXMLUtil.getSingleElement(parentElement, wsSectionName);
        if(wsConfig != null) {
            ProfileWindowSystemParser.loadWindowSystemFromProfile(doc, wsConfig);
        }
        WindowPersistenceManager.getDefault().reloadWindowSystem();
    }

    /**
     * Maps the Modes and Components folders to mode and topComponent elements and back.
     */
    private static class ProfileWindowSystemParser {

        public static void storeWindowSystemToProfile(Document doc, Element sectionElement) {
            WindowPersistenceManager pm = WindowPersistenceManager.getDefault();
            // The 19 is only an initial capacity; the list grows as needed.
            ArrayList<ProfileModeParser> modeParsers = new ArrayList(19);

            FileObject modesLocalFolder = null;
            FileObject compsLocalFolder;

            try {
                // Storing never creates the Modes folder; if it is absent the lookup yields null
                // and the check below skips all modes.
                modesLocalFolder = pm.getRootLocalFolder().getFileObject(WindowPersistenceManager.MODES_FOLDER);
            } catch (IOException ex) {
                return; // no window system configuration was stored
            }

            try {
                compsLocalFolder = pm.getRootLocalFolder().getFileObject(WindowPersistenceManager.COMPS_FOLDER);

                if (compsLocalFolder == null) {
                    // Unlike Modes, a missing Components folder is created even while storing.
                    compsLocalFolder = pm.getRootLocalFolder().createFolder(WindowPersistenceManager.COMPS_FOLDER);
                }
            } catch (IOException ex) {
                return;
            }

            if (modesLocalFolder != null && compsLocalFolder != null) {

                FileObject[] files = modesLocalFolder.getChildren();
                // load modes and its top components

                for (int i = 0; i < files.length; i++) {

                    // Only subfolders count as modes; loose files such as the .wsmode files are
                    // found by name further down.
                    if (!files[i].isFolder()) {
                        continue;
                    }
                    FileObject localModeFolder = files[i];
                    FileObject[] tcRefFiles = localModeFolder.getChildren();

                    Set<ProfileTCRefParser> tcRefNameLocalSet = new HashSet(20);
                    for (int tcIndex = 0; tcIndex < tcRefFiles.length; tcIndex++) {
                        if(tcRefFiles[tcIndex].isFolder()) {
                            continue;
                        }
                        if (WindowPersistenceManager.TCREF_EXT.equals(tcRefFiles[tcIndex].getExt())) {
                            // The settings file is matched by base name, e.g.
                            // Modes/editor/foo.wstcref pairs with Components/foo.settings; a
                            // reference without settings is left out of the set.
                            FileObject tcSettingsFile = compsLocalFolder.getFileObject(tcRefFiles[tcIndex].getName(), WindowPersistenceManager.COMPONENT_EXT);
                            if (tcSettingsFile != null) {
                                ProfileTCRefParser tcRefParser = new ProfileTCRefParser(tcRefFiles[tcIndex], tcSettingsFile);
                                tcRefNameLocalSet.add(tcRefParser);
                            }
                        }
                    }

                    // Each mode folder pairs with a sibling file of the same name, e.g. folder
                    // Modes/editor with Modes/editor.wsmode.
                    FileObject localModeFile = modesLocalFolder.getFileObject(files[i].getName(), WindowPersistenceManager.MODE_EXT);
                    // A folder without its mode file is no mode and is not stored.
                    if (localModeFile == null) {
                        continue;
                    }
                    ProfileModeParser modeParser = new ProfileModeParser(localModeFile, tcRefNameLocalSet);
                    modeParsers.add(modeParser);
                }
            }
            for (ProfileModeParser parser : modeParsers) {
                    // the properties mode is not stored
                    if(parser.modeName.equals("properties")){
                        continue;
                    }
                // Modes whose component set is empty produce no element at all; see
                // storeToProfile.
                parser.storeToProfile(doc, sectionElement);
            }
        }

        /**
         * Rebuilds the local folders from the section, creating folders and empty files first and
         * then filling them from CDATA content.
         */
        public static void loadWindowSystemFromProfile(Document doc, Element sectionElement) {
            WindowPersistenceManager pm = WindowPersistenceManager.getDefault();


            FileObject modesLocalFolder = null;
            try {
                modesLocalFolder = pm.getRootLocalFolder().getFileObject(WindowPersistenceManager.MODES_FOLDER);
                if (modesLocalFolder == null) {
                    // On load, both folders are created when missing, so any mode in the document
                    // has somewhere to go.
                    modesLocalFolder = pm.getRootLocalFolder().createFolder(WindowPersistenceManager.MODES_FOLDER);
                }
            } catch (IOException ex) {
                return; // no configuration was stored and cannot be created
            }


            FileObject compsLocalFolder = null;
            try {
                compsLocalFolder = pm.getRootLocalFolder().getFileObject(WindowPersistenceManager.COMPS_FOLDER);
                if (compsLocalFolder == null) {
                    compsLocalFolder = pm.getRootLocalFolder().createFolder(WindowPersistenceManager.COMPS_FOLDER);
                }
            } catch (IOException ex) {
                return; // no configuration was stored and cannot be created
            }

            if (modesLocalFolder != null && compsLocalFolder != null) {
                // getElementsByTagName matches mode elements at any depth below the section, not
                // only direct children.
                NodeList subElementList = sectionElement.getElementsByTagName(ProfileModeParser.modeElementName);
                Element modeElement = null;
                for (int i = 0; i < subElementList.getLength(); i++) {

                    modeElement = (Element) subElementList.item(i);
                    String modeID = modeElement.getAttribute("modeID");
                    // An absent attribute reads as the empty string, which isPlainName rejects, so
                    // the mode is skipped.
                    if (!isPlainName(modeID)) {
                        //silently skip missing or unusable modeID attribute
                    } else {

                        FileObject localModeFolder = modesLocalFolder.getFileObject(modeID);
                        if (localModeFolder == null) {
                            try {
                                // The mode folder must exist before its tcref files can be created
                                // inside it.
                                localModeFolder = modesLocalFolder.createFolder(modeID);
                            } catch (IOException ex) {
                                //silently skip unstorable mode
                                continue;
                            }
                        }
                        // Again a descendant search: every topComponent element anywhere inside
                        // this mode element.
                        NodeList tcList = modeElement.getElementsByTagName(ProfileTCRefParser.tcElementName);

                        Set<ProfileTCRefParser> tcRefNameLocalSet = new HashSet(20);


                        for (int tcIndex = 0; tcIndex < tcList.getLength(); tcIndex++) {

                            Element tcElement = (Element) tcList.item(tcIndex);
                            String tcID = tcElement.getAttribute("tcID");
                            if (!isPlainName(tcID)) {
                                continue; // skip missing or unusable tcID attribute
                            }
                            // An existing tcref file is reused; otherwise an empty one is created
                            // and filled by loadFromProfile below.
                            FileObject localTcFile = localModeFolder.getFileObject(tcID, WindowPersistenceManager.TCREF_EXT);
                            if (localTcFile == null) {
                                try {
                                    localTcFile = localModeFolder.createData(tcID, WindowPersistenceManager.TCREF_EXT);
                                } catch (IOException ex) {
                                    continue; // silently skip tc
                                }

                            }

                            // Settings files live in the shared Components folder, so a tcID
                            // listed under two modes writes the same settings file twice and the
                            // later mode's content remains.
                            FileObject settingsTcFile = compsLocalFolder.getFileObject(tcID, WindowPersistenceManager.COMPONENT_EXT);
                            if (settingsTcFile == null) {
                                try {
                                    settingsTcFile = compsLocalFolder.createData(tcID, WindowPersistenceManager.COMPONENT_EXT);
                                } catch (IOException ex) {
                                    continue; // silently skip tc
                                }
                            }

                            ProfileTCRefParser tcRefParser = new ProfileTCRefParser(localTcFile, settingsTcFile);
                            // The tcref and settings files are written here, before the mode file
                            // exists.
                            tcRefParser.loadFromProfile(doc, tcElement);

                        }

                        // If the mode file cannot be created, the mode is skipped but its tcref
                        // and settings files written above stay on disk.
                        FileObject localModeFile = modesLocalFolder.getFileObject(modeID, WindowPersistenceManager.MODE_EXT);
                        if (localModeFile == null) {
                            try {
                                localModeFile = modesLocalFolder.createData(modeID, WindowPersistenceManager.MODE_EXT);
                            } catch (IOException ex) {
                                //silently skip unstorable mode
                                continue;
                            }
                        }

                        // The set is empty on this path; loadFromProfile reads only the modeConfig
                        // part.
                        ProfileModeParser modeParser = new ProfileModeParser(localModeFile, tcRefNameLocalSet);
                        modeParser.loadFromProfile(doc, modeElement);
                    }
                }
            }
        }

        /**
         * Keeps an ID to one name inside its folder: "editor" passes, while "", "a/b", "a\\b", "."
         * and ".." fail.
         */
        private static boolean isPlainName(String name) {
            return !name.isEmpty()
                    && name.indexOf('/') < 0
                    && name.indexOf('\\') < 0
                    && !name.equals(".")
                    && !name.equals("..");
        }
    }

    /**
     * Holds one mode file and the component parsers found for it; modeName is the file's base name
     * and becomes the modeID attribute.
     */
    public static class ProfileModeParser {

        private FileObject file;
        private String modeName;
        private Set<ProfileTCRefParser> tcRefNameLocalSet;
        public static final String modeElementName = "mode";
        private final String modeConfigElementName = "modeConfig";
        private final String tcRefSectionElementName = "topComponents";
        private final String version = "1.0";

        public ProfileModeParser(FileObject file, Set<ProfileTCRefParser> tcRefNameLocalSet) {
            this.file = file;
            this.modeName = file.getName();
            this.tcRefNameLocalSet = tcRefNameLocalSet;
        }

        public void storeToProfile(Document doc, Element sectionElement) {

            // A mode with no paired components is left out of the document, so its modeConfig is
            // not stored either.
            if (tcRefNameLocalSet.isEmpty()) {
                return;
            }

            Element modeElement = (Element) sectionElement.appendChild(doc.createElement(modeElementName));
            modeElement.setAttribute("version", version);
            modeElement.setAttribute("modeID", modeName);


            Element modeConfigElement = (Element) modeElement.appendChild(doc.createElement(modeConfigElementName));
            // The whole .wsmode file goes into modeConfig as one CDATA section.
            WindowConfigUtil.storeConfigToProfile(file, doc, modeConfigElement);

            Element tcSectionElement = (Element) modeElement.appendChild(doc.createElement(tcRefSectionElementName));
            // ProfileTCRefParser does not override equals or hashCode, so the set holds parsers by
            // identity and iterates in no defined order; topComponent elements may appear in any
            // order.
            for (ProfileTCRefParser tcParser : tcRefNameLocalSet) {
                    tcParser.storeToProfile(doc, tcSectionElement);
            }
        }

        public void loadFromProfile(Document doc, Element modeElement) {

            // Only modeConfig is handled here; the caller writes the components before this runs.
            Element modeConfigElement = PersistenceXMLUtil.getSingleElement(modeElement, modeConfigElementName);
            if (modeConfigElement != null) {
                WindowConfigUtil.loadConfigFromProfile(modeConfigElement, file);
            }
        }
    }

    /**
     * Pairs one tcref file with its settings file; tcID is the tcref file's base name.
     */
    public static class ProfileTCRefParser {

        private FileObject tcRefFile;
        private FileObject tcSettingsFile;
        private String tcID;
        public static final String tcElementName = "topComponent";
        private final String version = "1.0";
        private final String tcConfigElementName = "tcConfig";
        private final String tcPropertiesElementName = "tcProperties";

        public ProfileTCRefParser(FileObject tcRefFile, FileObject tcSettingsFile) {
            this.tcRefFile = tcRefFile;
            this.tcSettingsFile = tcSettingsFile;
            this.tcID = tcRefFile.getName();
        }

        public void storeToProfile(Document doc, Element sectionElement) {

            Element tcElement = (Element) sectionElement.appendChild(doc.createElement(tcElementName));
            tcElement.setAttribute("version", version);
            tcElement.setAttribute("tcID", tcID);

            Element tcConfigElement = (Element) tcElement.appendChild(doc.createElement(tcConfigElementName));
            // The tcref file goes to tcConfig and the settings file to tcProperties;
            // loadFromProfile reads them back by the same element names.
            WindowConfigUtil.storeConfigToProfile(tcRefFile, doc, tcConfigElement); // write tc config

            Element propertiesElement = (Element) tcElement.appendChild(doc.createElement(tcPropertiesElementName));
            WindowConfigUtil.storeConfigToProfile(tcSettingsFile, doc, propertiesElement); // write tc.settings

        }

        public void loadFromProfile(Document doc, Element tcElement) {

            // Each part is optional; a missing one leaves its file untouched.
            Element tcConfigElement = PersistenceXMLUtil.getSingleElement(tcElement, tcConfigElementName);
            if (tcConfigElement != null) {
                WindowConfigUtil.loadConfigFromProfile(tcConfigElement, tcRefFile); // load tc config
            }
            Element tcPropertiesElement = PersistenceXMLUtil.getSingleElement(tcElement, tcPropertiesElementName);
            if (tcPropertiesElement != null) {
                WindowConfigUtil.loadConfigFromProfile(tcPropertiesElement, tcSettingsFile); // load tc.setting
            }
        }
    }

    private static class WindowConfigUtil {

        /**
         * Reads the file as UTF-8 line by line and appends '\n' after each line. As a result,
         * "\r\n" endings become "\n" and a last line without a newline gains one.
         */
        static void storeConfigToProfile(FileObject configSource, Document doc, Element configElement) {

            StringBuilder sb = new StringBuilder();
            InputStream in = null;
            if (configSource != null) {
                try {
                    in = configSource.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append('\n');
                    }

                    // The CDATA is appended only after a complete read; on any IOException nothing
                    // is appended and the element stays empty.
                    configElement.appendChild(doc.createCDATASection(sb.toString()));
                } catch (FileNotFoundException ex) {
                } catch (IOException ex) {
                } finally {
                    // Closing the underlying stream is enough because the reader holds no resource
                    // of its own.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
        }

        static void loadConfigFromProfile(Element configElement, FileObject configSource) {

            // only a CDATA first child carries the stored configuration
            String dataToWrite = "";
            // Only a CDATA first child is read; if whitespace text or another node comes first,
            // dataToWrite stays empty.
            Node current = configElement.getFirstChild();
            if (current != null && current.getNodeType() == Node.CDATA_SECTION_NODE) {
                CDATASection cdata = (CDATASection) current;
                dataToWrite = cdata.getData();
            }

            // Empty data leaves the file as it is, so a file created empty during load stays
            // empty.
            if (!dataToWrite.isEmpty()) {
                OutputStream out = null;
                try {
                    out = configSource.getOutputStream();
                    BufferedWriter bw = null;
                    try {
                        // Closing the writer also closes out; the second close in the outer
                        // finally acts on an already closed stream.
                        bw = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                        bw.write(dataToWrite);
                    } catch (IOException e) {
                    } finally {
                        if (bw != null) {
                            try {
                                bw.close();
                            } catch (IOException ex) {
                            }
                        }
                    }
                } catch (FileAlreadyLockedException ex) {
                } catch (IOException ex) {
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
        }
    }
}
