package org.welredor.core.persistence;

import java.io.IOException;

import org.welredor.api.profile.WindowSystemProfileHandler;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Singleton for the local window system root. The mode, component and extension constants name its
 * folders and files, for example Modes/editor.wsmode or Components/foo.settings.
 */
public final class WindowPersistenceManager {

    /**
     * Local root folder where the window system data are stored.
     */
    private static final String ROOT_LOCAL_FOLDER = "Windows2Local";
    /**
     * Mode configuration folder.
     */
    static final String MODES_FOLDER = "Modes"; //NOI18N
    /**
     * TopComponent configuration folder.
     */
    static final String COMPS_FOLDER = "Components"; //NOI18N
    /**
     * Mode definition file.
     */
    public static final String MODE_EXT = "wsmode";
    /**
     * TopComponent Ref file.
     */
    public static final String TCREF_EXT = "wstcref";
    /**
     * TopComponent settings file.
     */
    public static final String COMPONENT_EXT = "settings";
    /**
     * Cached local root folder.
     */
    private FileObject rootLocalFolder;
    /**
     * Instance.
     */
    private static WindowPersistenceManager defaultInstance;

    /**
     * Private constructor for the singleton
     */
    private WindowPersistenceManager() {
    }

    /**
     * Get the singleton
     *
     * @return The singleton
     */
    public static synchronized WindowPersistenceManager getDefault() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (defaultInstance == null) {
            defaultInstance = new WindowPersistenceManager();
        }
        return defaultInstance;
    }

    /**
     * Returns the window system root local layer folder, creating it if needed.
     */
    FileObject getRootLocalFolder() throws IOException {
        try {
            // The folder is cached only after createFolder succeeds, so a failed attempt is tried
            // again on the next call.
            if (this.rootLocalFolder == null) {
                this.rootLocalFolder = FileUtil.createFolder(FileUtil.getConfigRoot(), ROOT_LOCAL_FOLDER);
            }
            return rootLocalFolder;
        } catch (IOException exc) {
            // The same IOException is rethrown with a localized note naming the folder, so callers
            // still get the original exception.
            String annotation = NbBundle.getMessage(WindowPersistenceManager.class, "EXC_RootFolder", ROOT_LOCAL_FOLDER);
            Exceptions.attachLocalizedMessage(exc, annotation);
            throw exc;
        }
    }

    void createWindowSystemSnapshot() {
        WindowSystemProfileHandler.getDefault().createSnapshot();
    }
    
    void clearWindowSystemConfiguration() {
        WindowSystemProfileHandler.getDefault().clearWindowSystemConfiguration();
    }
    
    void reloadWindowSystem() {
        WindowSystemProfileHandler.getDefault().reloadWindowSystem();
    }    
}
