/*
 * Maps profile operations to files under a "Profiles" folder in the configuration root: an
 * "Implicit" subfolder holds the DefaultHistory and WorkingProfile files, and a "User" subfolder
 * holds named profiles, each stored as its ID plus the "profile" extension. A lazily created
 * singleton caches the root and user folders and leaves file contents to ProfileHandler. Groups to
 * save come from the UserProfileGroup registry, and loaded groups are activated or opened as
 * default history. Profile operations log or ignore failures rather than throwing, and loading
 * falls back to a fresh empty group when a file is missing or unreadable.
 */
package org.welredor.core.persistence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.welredor.api.profile.ProfileFactory;
import org.welredor.api.profile.UserProfileGroup;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class PersistenceManager {

    static final Logger LOG = Logger.getLogger("org.welredor.core.persistence");

    public final static String ROOT_LOCAL_FOLDER = "Profiles";
    public final static String IMPLICIT_FOLDER = "Implicit";
    public static final String USER_FOLDER = "User";    
    public static final String PROFILE_EXT = "profile";
    
    /**
     * Cached after the first successful creation in getRootLocalFolder; stays null if creation
     * throws, so the next call tries again.
     */
    private FileObject rootLocalFolder;
    /**
     * Cache for the User subfolder, filled by getUserFolder the same way; the Implicit subfolder
     * has no cache.
     */
    private FileObject groupsLocalFolder;
    private static PersistenceManager defaultInstance;

    private PersistenceManager() {
    }
    
    /**
     * Loads the default history before the working profile; both steps create empty groups when
     * their files are absent, so this also works on a first start.
     */
    public void loadProfileSystem() {
        loadDefaultHistory();
        loadWorkingProfile();
    }
    
    /**
     * Writes the two implicit files in the same order that loadProfileSystem reads them.
     */
    public void saveProfileSystem() {
        saveDefaultHistory();
        saveWorkingProfile();
    }
    
    /**
     * Synchronized so concurrent first calls still produce a single instance.
     */
    public static synchronized PersistenceManager getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new PersistenceManager();
        }
        return defaultInstance;
    }

    FileObject getRootLocalFolder() throws IOException {

        FileObject folder;

        try {
            if (rootLocalFolder == null) {
                // FileUtil.createFolder returns the folder when it already exists, so this only
                // creates it on first use.
                rootLocalFolder = FileUtil.createFolder(FileUtil.getConfigRoot(), ROOT_LOCAL_FOLDER);
            }
            folder = rootLocalFolder;
        } catch (IOException exc) {
            String annotation = NbBundle.getMessage(PersistenceManager.class, "EXC_RootFolder", ROOT_LOCAL_FOLDER);
            Exceptions.attachLocalizedMessage(exc, annotation);
            throw exc;
        }

        return folder;
    }

    public FileObject getImplicitFolder() throws IOException {

        FileObject folder;

        try {
            // Not cached, so each call goes through createFolder, which returns the existing
            // folder after the first time.
            folder = FileUtil.createFolder(getRootLocalFolder(), IMPLICIT_FOLDER);
        } catch (IOException exc) {
            String annotation = NbBundle.getMessage(PersistenceManager.class, "EXC_CompsFolder", IMPLICIT_FOLDER);
            Exceptions.attachLocalizedMessage(exc, annotation);
            throw exc;
        }

        return folder;
    }

    public FileObject getUserFolder() throws IOException {

        FileObject folder;

        try {
            if (groupsLocalFolder == null) {
                groupsLocalFolder = FileUtil.createFolder(getRootLocalFolder(), USER_FOLDER);
            }
            folder = groupsLocalFolder;
        } catch (IOException exc) {
            String annotation = NbBundle.getMessage(PersistenceManager.class, "EXC_GroupsFolder", USER_FOLDER);
            Exceptions.attachLocalizedMessage(exc, annotation);
            throw exc;
        }

        return folder;
    }

    /**
     * Returns null both when the folder cannot be obtained and when no such file exists; callers
     * treat both as no profile.
     */
    private FileObject findImplicitProfile(String profileID) {
        DataFolder profileFolder;
        try {
            profileFolder = DataFolder.findFolder(getImplicitFolder());
        } catch (IOException exc) {
            LOG.log(Level.INFO, "[PersistenceManager.saveUserProfileGroups] Cannot get components folder", exc);
            return null;
        }
        // Looks up the ID plus the "profile" extension, e.g. "WorkingProfile" maps to
        // WorkingProfile.profile in the Implicit folder.
        return profileFolder.getPrimaryFile().getFileObject(profileID, PROFILE_EXT);
    }
    
    /**
     * Same lookup as findImplicitProfile but in the User folder, which holds the named profiles.
     */
    private FileObject findProfile(String profileID) {
        DataFolder profileFolder;
        try {
            profileFolder = DataFolder.findFolder(getUserFolder());
        } catch (IOException exc) {
            LOG.log(Level.INFO, "[PersistenceManager.saveUserProfileGroups] Cannot get components folder", exc);
            return null;
        }
        return profileFolder.getPrimaryFile().getFileObject(profileID, PROFILE_EXT);
    }
    
    /**
     * Saves a profile from the active group
     * @param profileID
     */
    public void saveProfile(String profileID) {
        FileObject fo = findProfile(profileID);
        if (fo == null) {
            DataFolder profileFolder;
            try {
                profileFolder = DataFolder.findFolder(getUserFolder());
            } catch (IOException exc) {
                LOG.log(Level.INFO, "[PersistenceManager.saveUserProfileGroups] Cannot get components folder", exc); // NOI18N
                return;
            }

            try {
                fo = profileFolder.getPrimaryFile().createData(PersistenceXMLUtil.unescape(profileID), PROFILE_EXT);
            } catch (IOException ex) {
                return;
            }
        }
        // The content written is always the currently activated group; the ID only chooses the
        // file.
        UserProfileGroup group = UserProfileGroup.getRegistry().getActivated();
        ProfileHandler.storeProfile(group, fo);        
    }
    
    /**
     * Loads a profile as the active group
     * @param profileID
     */
    public void loadProfile(String profileID) {
        // A missing file, unreadable document or wrong version all yield null, and an empty group
        // named WorkingProfile is activated instead, so some group always becomes active.
        UserProfileGroup workingGroup = ProfileHandler.loadProfile(findProfile(profileID));
        if (workingGroup == null) {
            workingGroup = ProfileFactory.getDefault().createUserProfileGroup("WorkingProfile");
        }
        workingGroup.requestActive();
    }
    
    /**
     * Saves the default history profile from the default history group
     */    
    public void saveDefaultHistory() {
        // The group written here is the registry's default history, not the activated group.
        FileObject fo = findImplicitProfile("DefaultHistory");
        if (fo == null) {
            DataFolder profileFolder;
            try {
                profileFolder = DataFolder.findFolder(getImplicitFolder());
            } catch (IOException exc) {
                LOG.log(Level.INFO, "[PersistenceManager.saveUserProfileGroups] Cannot get components folder", exc); // NOI18N
                return;
            }
            try {
                fo = profileFolder.getPrimaryFile().createData(PersistenceXMLUtil.unescape("DefaultHistory"), PROFILE_EXT);
            } catch (IOException ex) {
                return;
            }
        }
        UserProfileGroup group = UserProfileGroup.getRegistry().getDefaultHistory();
        ProfileHandler.storeHistoryProfile(group, fo);
    }
    
    /**
     * Loads the default history profile and opens it as the default history group
     */    
    public void loadDefaultHistory() {
        // Falls back to an empty group named DefaultHistory when the file is missing or invalid,
        // then installs it as the default history.
        UserProfileGroup defaultGroup = ProfileHandler.loadHistoryProfile(findImplicitProfile("DefaultHistory"));
        if (defaultGroup == null) {
            defaultGroup = ProfileFactory.getDefault().createUserProfileGroup("DefaultHistory");
        }
        defaultGroup.openAsDefaultHistory();
    }
    
    /**
     * Saves the working profile from the activated group
     */    
    public void saveWorkingProfile() {
        FileObject fo = findImplicitProfile("WorkingProfile");
        if (fo == null) {
            DataFolder profileFolder;
            try {
                profileFolder = DataFolder.findFolder(getImplicitFolder());
            } catch (IOException exc) {
                LOG.log(Level.INFO, "[PersistenceManager.saveUserProfileGroups] Cannot get components folder", exc); // NOI18N
                return;
            }
            try {
                fo = profileFolder.getPrimaryFile().createData(PersistenceXMLUtil.unescape("WorkingProfile"), PROFILE_EXT);
            } catch (IOException ex) {
                return;
            }
        }
        UserProfileGroup group = UserProfileGroup.getRegistry().getActivated();
        // Unlike saveProfile, storeWorkingProfile writes only the data-storage profiles, without
        // window system state.
        ProfileHandler.storeWorkingProfile(group, fo);
    }
    
    /**
     * Loads the working profile and activates it as the working group
     */    
    public void loadWorkingProfile() {
        // Loaded groups are named after the file, so the result is named WorkingProfile whether it
        // is loaded or created here.
        UserProfileGroup workingGroup = ProfileHandler.loadWorkingProfile(findImplicitProfile("WorkingProfile"));
        if (workingGroup == null) {
            workingGroup = ProfileFactory.getDefault().createUserProfileGroup("WorkingProfile");
        }
        workingGroup.requestActive();
    }
    
    /**
     * Creates an empty profile with the specified profileID
     * @param profileID
     */
    public void createEmptyProfile(String profileID) {
        // An existing file is reused and rewritten as an empty profile, so this also clears an
        // existing profile's content.
        FileObject fo = findProfile(profileID);
        if (fo == null) {
            DataFolder profileFolder;
            try {
                profileFolder = DataFolder.findFolder(getUserFolder());
            } catch (IOException exc) {
                LOG.log(Level.INFO, "[PersistenceManager.saveUserProfileGroups] Cannot get components folder", exc); // NOI18N
                return;
            }
            try {
                fo = profileFolder.getPrimaryFile().createData(PersistenceXMLUtil.unescape(profileID), PROFILE_EXT);
            } catch (IOException ex) {
                return;
            }
        }
        ProfileHandler.createEmptyProfile(fo);
    }
    
    /**
     * Deletes a profile with the specified profileID
     * @param profileID
     */
    public void deleteProfile(String profileID) {
        FileObject fo = findProfile(profileID);
        // A missing profile and a failed delete both end quietly, leaving callers nothing to
        // check.
        if (fo == null) return;
        try {
            fo.delete();
        } catch (IOException ex) {
            return;
        }
    }

    /**
     * Copy a profile with the specified srcProfileID to targetProfileID
     * @param srcProfileID
     * @param targetProfileID
     */    
    public void copyProfile(String srcProfileID, String targetProfileID) {
        FileObject srcFo = findProfile(srcProfileID);
        FileObject targetFo = findProfile(targetProfileID);
        // An unknown source is a no-op, and the target is kept.
        if (srcFo == null) return;
        
        try {
            // Deleting first frees the target name for the copy; an IOException from either step
            // ends the method without any report.
            if (targetFo != null) targetFo.delete();
            srcFo.copy(getUserFolder(), targetProfileID, PROFILE_EXT);
        } catch (IOException ex) {
        }
        
    }
    
    /**
     * Returns a list of all the profileID in the user group
     */
    public List<String> getProfileIDs() {
        // 15 is only the initial capacity; the list grows as needed.
        List<String> list = new ArrayList<String>(15);
        DataFolder profileFolder;
        try {
            profileFolder = DataFolder.findFolder(getUserFolder());
        } catch (IOException exc) {
            LOG.log(Level.INFO, "[PersistenceManager.saveUserProfileGroups] Cannot get components folder", exc); // NOI18N
            return list;
        }
        
        for (FileObject fo : profileFolder.getPrimaryFile().getChildren()) {
            // Only plain files with the "profile" extension count, returned without the extension,
            // e.g. Mine.profile gives "Mine"; order follows getChildren.
            if (!fo.isFolder() && PROFILE_EXT.equals(fo.getExt())) list.add(fo.getName());
        }
        
        return list;
    }
    
}
