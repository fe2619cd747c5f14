/*
 * Static helpers for profile storage in the NetBeans configuration filesystem: name unescaping,
 * finding or creating a root folder, clearing a folder, copying over an existing file, and
 * get-or-create of a data file. Filesystem failures are either rethrown with a localized note from
 * the class's resource bundle or reported and absorbed, depending on the method.
 */
package org.welredor.core.persistence;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.InstanceDataObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class PersistenceFileUtil {

    static final Logger LOG = Logger.getLogger("org.welredor.core.persistence");
    
    /**
     * Reaches the non-public static unescape method of InstanceDataObject by reflection; if lookup
     * or invocation fails for any reason, it logs at INFO and returns the name unchanged, so
     * callers always get a usable string.
     */
    public static String unescape(String name) {
        try {
            Method unescape = InstanceDataObject.class.getDeclaredMethod("unescape", String.class);
            unescape.setAccessible(true);
            return (String)unescape.invoke(null, name);
        } catch (Exception ex) {
            LOG.log(Level.INFO,"Escape support failed", ex);
            return name;
        }
    }
    
    /**
     * A non-null folder argument is returned as is and the name is ignored; only a null folder
     * makes it create, or reuse, the named folder under the configuration root.
     */
    public static FileObject getLocalRootFolder(FileObject localRootFolder, String localRootFolderName) throws IOException {
        FileObject compsLocalFolder;

        try {
            if (localRootFolder == null) {
                compsLocalFolder = FileUtil.createFolder(FileUtil.getConfigRoot(), localRootFolderName);
            } else compsLocalFolder = localRootFolder;
            
        } catch (IOException exc) {
            String annotation = NbBundle.getMessage(PersistenceFileUtil.class, "EXC_MapImageFolder", localRootFolderName);
            // The same exception is rethrown after the message is attached, so callers still see
            // the original cause.
            Exceptions.attachLocalizedMessage(exc, annotation);
            throw exc;
        }

        return compsLocalFolder;
    }
    
    public static void clearLocalRootFolder(String localRootFolderName) {
        FileObject rootFolder = FileUtil.getConfigFile(localRootFolderName);
        if (null != rootFolder) {
            try {
                // The try wraps the whole loop, so the first failing delete leaves the remaining
                // children in place; the folder itself is always kept.
                for (FileObject fo : rootFolder.getChildren()) fo.delete();
            } catch (IOException ioE) {
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, ioE);
            }
        }
    }
        
    public static FileObject copy(FileObject srcFo, FileObject dstFolder, String dstName, String dstExt) throws IOException {
        if (srcFo != null) {
            // An existing destination is removed first so the copy can take its name; if that
            // removal fails, null is returned instead of an exception, so null means either no
            // source or a destination that could not be removed.
            FileObject dstFo = dstFolder.getFileObject(dstName, dstExt);
            if (dstFo != null) {
                try {
                    dstFo.delete();
                } catch (IOException ex) {
                    return null;
                }
            }
            try {
                return srcFo.copy(dstFolder, dstName, dstExt);
            } catch (IOException exc) {
                String annotation = NbBundle.getMessage(PersistenceFileUtil.class, "EXC_CopyFails", dstFolder);
                Exceptions.attachLocalizedMessage(exc, annotation);
                throw exc;
            }
        }
        return null;
    }
    
    public static FileObject createFileObject(FileObject dstFolder, String configName, String configExt) throws IOException {
        // Returns the existing file when present and creates it otherwise, so repeated calls with
        // the same name yield the same file.
        FileObject fo = dstFolder.getFileObject(unescape(configName), configExt);
        if (fo == null) {
            fo = dstFolder.createData(unescape(configName), configExt);
        }
        return fo;
    }
    
}
