/*
 * Registered as a JMLHandler service, it moves the custom map image between a JML document and the
 * PersistenceManager. load reads the image file name from the document and stores the resolved
 * local path, or null, in the manager. save asks the manager to write the map into the document's
 * folder and records the written file's name in the document.
 */
package org.welredor.map.custom;

import java.io.File;

import org.welredor.api.jml.JMLConfig;
import org.welredor.api.jml.JMLHandler;
import org.welredor.map.custom.persistence.JMLDocConfig;
import org.welredor.map.custom.persistence.JMLDocParser;
import org.welredor.map.custom.persistence.PersistenceManager;
import org.welredor.util.LocatorDialog;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = JMLHandler.class)
public class JMLCustomMapHandler implements JMLHandler {
    public void load(JMLConfig jc) {
        JMLDocParser parser = new JMLDocParser( jc );
        JMLDocConfig jdc = new JMLDocConfig();
        try {
            // If parsing throws, jdc keeps the freshly constructed config, the finally block still
            // stores a path, and the exception then propagates.
            jdc = parser.load();
        } finally {
            // An empty name stores null; otherwise the name is resolved against the document's
            // folder.
            if(jdc.filename.isEmpty()) {
                PersistenceManager.getDefault().store(null);
            } else {
                String filename = getFilepath(jc.folder, jdc.filename);
                PersistenceManager.getDefault().store(filename);
                // The null path has already been stored at this point, and the message shows the
                // absolute path that was looked for.
                if(filename == null)
                    LocatorDialog.PlainMessage.showInformation( "Image file not found: " + new File(FileUtil.getFileDisplayName(  jc.folder ),jdc.filename ).getAbsolutePath(), "Error");
            }
        }
    }

    public void save(JMLConfig jc) {
        JMLDocConfig jdc = new JMLDocConfig();
        FileObject dstFo = PersistenceManager.getDefault().saveMapAs(jc.folder);
        // If saveMapAs returns null, the document is not written, so no file name is recorded.
        if (dstFo!=null) {
            jdc.filename = dstFo.getNameExt();
            JMLDocParser parser = new JMLDocParser(jc);
            parser.save(jdc);
        }
    }

    /**
     * Returns null for an empty name, for a name not present in the folder, or for a FileObject
     * that FileUtil cannot map to a java.io.File on disk.
     */
    private String getFilepath(FileObject folder, String filename) {
        if(filename.isEmpty()) return null;
        FileObject mapFo = folder.getFileObject(filename);
        if (mapFo==null) return null;
       	File mapFile = FileUtil.toFile(mapFo);
        if (mapFile==null) return null;
        return mapFile.getPath();
    }
}
