package org.welredor.map.custom.persistence;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.welredor.core.persistence.PersistenceFileUtil;
import org.welredor.map.custom.view.MapImage;
import org.welredor.map.view.MapCalibrationGUI;
import org.welredor.util.LocatorDialog;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;

/**
 * Keeps the path to the source map image file in the module preferences and
 * loads the map image with its calibration.
 */
public class PersistenceManager {

    /**
     * Preferences key holding the absolute path of the source map image. It is also the property
     * name in change events.
     */
    public static final String PROP_STORED_FILEPATH = "custom.persistence.PersistenceManager.srcMapPath"; //NOI18N
    /**
     * Extension of the calibration file, without the dot.
     */
    public static final String MAP_CONFIG_EXT = "jmap";

    private static PersistenceManager instance;

    /**
     * Lazily created shared instance. The constructor is public, so other instances share the
     * stored path but not the cached image or the listeners.
     */
    public static synchronized PersistenceManager getDefault() {
        if (instance == null) {
            instance = new PersistenceManager();
        }
        return instance;
    }
    private PropertyChangeSupport support = new PropertyChangeSupport(this);
    private NbPreferenceParser srcMapPreference;
    private MapImage localMapImage = null;

    /**
     * Default constructor.
     */
    public PersistenceManager() {
        srcMapPreference = new NbPreferenceParser(getClass(), PROP_STORED_FILEPATH);
    }

    /*
     * Map image to related configuration files operations.
     */

    private static MapImage controlerLoadFromFileName(String mapFilepath) {
        MapImage mi = null;
        try {
            mi = loadFromFileName(mapFilepath);
        } catch (final IOException ex) {
            final String msg = ex.getMessage();
            // invokeWhenUIReady lets this run during startup before the main window exists. The
            // method returns null without waiting for the dialog.
            WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
                @Override
                public void run() {
                    LocatorDialog.PlainMessage.showInformation(msg, NbBundle.getMessage(PersistenceManager.class, "PersistenceManager.error.title"));
                }
            });
            return null;
        }
        return mi;
    }

    /**
     * Creates a mapImage representation of a stored primary map with
     * configuration.
     *
     * @return created map image.
     * @param mapFilepath A path to primary map filename
     */
    private static MapImage loadFromFileName(String mapFilepath) throws IOException {
        // Throws FileNotFoundException when no file object exists for the path. Image decode
        // failures surface as IOException from createMapImage.
        if (mapFilepath == null) {
            throw new NullPointerException();
        }
        File primaryFile = null;
        try {
            primaryFile = new File(mapFilepath);
        } catch (RuntimeException re) {
            throw new IllegalArgumentException("Illegal file path: " + mapFilepath); //NOI18N
        }
        FileObject fo = FileUtil.toFileObject(primaryFile);
        if (fo == null) {
            throw new FileNotFoundException("Image file not found: " + primaryFile.getAbsolutePath()); //NOI18N
        }
        MapDataObject mapFo = new MapDataObject(fo);
        return mapFo.createMapImage();
    }

    /**
     * Calls map calibration GUI.
     *
     * @param mi image to be calibrated
     */
    public static void startCalibration(final MapImage mi) {
        // A null image is ignored. Otherwise the GUI is opened later on the event dispatch thread.
        if (mi == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                MapCalibrationGUI.getDefault().openCalibrationGUI(mi);
            }
        });
    }

    /**
     * Checks current map image and its configuration for correctness.
     *
     * @return {@code true} if there is a correct map image and configuration
     * already stored; {@code false} otherwise;
     */
    private boolean controlerLoadCheck(final MapImage mi, final boolean configRequired) {
        // Returns true only when getConfig returns non-null without throwing. Both failure paths
        // return false at once; any dialog or calibration follows asynchronously.
        if (mi == null) {
            return false;
        }
        MapConfig mc = null;
        try {
            mc = mi.getConfig();
        } catch (final IOException ex) {
            WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
                @Override
                public void run() {
                    // Even if the user chooses to recalibrate, this check has already returned
                    // false.
                    if (LocatorDialog.PlainMessage.showQuestion(ex.getMessage() + "\n" + NbBundle.getMessage(PersistenceManager.class, "PersistenceManager.calibration.repair"), NbBundle.getMessage(PersistenceManager.class, "PersistenceManager.calibration.decision.title"))) { //NOI18N
                        startCalibration(mi);
                    }
                }
            });
            return false;
        }
        if (mc == null) {
            WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
                @Override
                public void run() {
                    // With configRequired false, calibration opens without asking. Both callers in
                    // this class pass true.
                    if (configRequired) {
                        if (LocatorDialog.PlainMessage.showQuestion(NbBundle.getMessage(PersistenceManager.class, "PersistenceManager.calibration.notexists"), NbBundle.getMessage(PersistenceManager.class, "PersistenceManager.calibration.decision.title"))) { //NOI18N
                            startCalibration(mi);
                        }
                    } else {
                        startCalibration(mi);
                    }
                }
            });
            return false;
        }
        return true;
    }

    /*
     * Persistence operations.
     */
    /**
     * Stores only reference to (external) file map file.
     *
     * @param mapFilepath provided file taken from UI.
     */
    public void store(String mapFilepath) {
        // Read before any change so the event carries the previous path.
        String old = srcMapPreference.get();
        if (mapFilepath != null) {
            MapImage mi = controlerLoadFromFileName(mapFilepath);
            if (controlerLoadCheck(mi, true)) {
                localMapImage = mi;
                // Stores the image's own path, not the raw argument. A null, unloadable or
                // uncalibrated path clears both the cache and the preference.
                srcMapPreference.set(mi.getImagePath());
            } else {
                localMapImage = null;
                srcMapPreference.set(null);
            }
        } else {
            localMapImage = null;
            srcMapPreference.set(null);
        }
        // PropertyChangeSupport fires nothing when old and new are equal, e.g. storing the same
        // path again or clearing when nothing was stored.
        support.firePropertyChange(PROP_STORED_FILEPATH, old, srcMapPreference.get());
    }

    /**
     * @return true if a map image is loaded; false otherwise
     */
    public boolean isLoaded() {
        return localMapImage != null;
    }

    /**
     *
     * @return Returns stored map image file.
     */
    public MapImage load() {
        // A cached image is returned without checking its file again.
        if (localMapImage == null) {
            String mapFilepath = srcMapPreference.get();
            if (mapFilepath == null) {
                return null;
            }
            MapImage mi = controlerLoadFromFileName(mapFilepath);
            localMapImage = (controlerLoadCheck(mi, true) ? mi : null);
            if (localMapImage == null) {
                // Clears the preference and fires a change to null, so a broken path is not
                // retried on the next load.
                store(null);
            }
        }
        return localMapImage;
    }

    /**
     * Copies the map files into the parent folder of the given file.
     *
     * @param f a file whose parent folder receives the map files.
     * @return the copied map image file, or {@code null} on failure
     */
    public FileObject saveMapAs(File f) {
        try {
            // An existing f is left as is, and a missing one is created empty. Only its parent
            // folder is used.
            f.createNewFile();
        } catch (IOException ex) {
            return null;
        }
        FileObject dstFo = FileUtil.toFileObject(f);
        if (dstFo == null) {
            return null;
        }
        return saveMapAs(dstFo.getParent());
    }

    /**
     * Copies the map files into other folder.
     *
     * @param dstFolder a folder to store the map files.
     * @return the map image file in the destination folder, or {@code null}
     * on failure
     */
    public FileObject saveMapAs(FileObject dstFolder) {
        // Requires a map loaded through store or load.
        if (!isLoaded()) {
            return null;
        }
        FileObject srcFo = FileUtil.toFileObject(new File(localMapImage.getImagePath()));
        if (srcFo == null) {
            return null;
        }
        // For the source's own folder, the source is returned and nothing is copied.
        if (!srcFo.getParent().equals(dstFolder)) {
            FileObject dstFo = null;
            try {
                // Copies under the same name and extension, then writes the current calibration
                // for the copy below.
                dstFo = PersistenceFileUtil.copy(srcFo, dstFolder, srcFo.getName(), srcFo.getExt());
            } catch (IOException ex) {
                return null;
            }
            if (dstFo == null) {
                return null;
            }
            MapImage mi = controlerLoadFromFileName(dstFo.getPath());
            if (mi == null) {
                return null;
            }
            try {
                mi.updateConfig(localMapImage.getConfig());
            } catch (IOException ex) {
                return null;
            }
            return dstFo;
        } else {
            return srcFo;
        }
    }

    /*
     * Utility
     */
    /**
     * Adds new property change listener.
     *
     * @see java.beans.PropertyChangeSupport#addPropertyChangeListener(java.beans.PropertyChangeListener)
     * @param listener a listener to register
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    /**
     * Removes given property change listener.
     *
     * @see java.beans.PropertyChangeSupport#removePropertyChangeListener(java.beans.PropertyChangeListener)
     * @param listener a listener to unregister
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    /**
     * {@link java.util.prefs.Preferences} based configuration functionality.
     * <p>
     * Provides persistent work with single string item based on Preferences key
     * {@code preferenceKey}.
     *
     */
    private static class NbPreferenceParser {

        private final Preferences pref;
        private final String preferenceKey;

        /**
         * Default constructor.
         *
         * @param clazz net beans class or its package for which preference
         * should be stored
         * @param preferenceKey the key which shold be used
         */
        public NbPreferenceParser(Class clazz, String preferenceKey) {
            pref = NbPreferences.forModule(clazz);
            this.preferenceKey = preferenceKey;
        }

        /**
         * @return String stored in this class preference, or {@code null} if
         * nothing stored properly.
         */
        public String get() {
            // Null when the key is absent.
            return pref.get(preferenceKey, null);
        }

        /**
         * Stores given value in this class preference.
         *
         * @param val A persisted string; null or empty value means nothing to
         * store
         */
        public void set(String val) {
            // Null or empty removes the key, so an empty string is never stored and get() returns
            // null afterwards.
            if (val == null || val.isEmpty()) {
                pref.remove(preferenceKey);
            } else {
                pref.put(preferenceKey, val);
            }
        }
    }
}
