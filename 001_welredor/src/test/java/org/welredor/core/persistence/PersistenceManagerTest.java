/*
 * Round-trips the profile system: it loads the default groups, puts a profile for storage 5 in
 * both the default history and the working group, saves, and loads again. It then checks that the
 * reloaded working profile combines its own units with the display names from the history. Finally
 * it checks copying from a missing profile.
 */
package org.welredor.core.persistence;

import java.awt.EventQueue;

import org.junit.Test;
import org.openide.filesystems.FileUtil;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileFactory;
import org.welredor.api.profile.ProfileManager;
import org.welredor.api.profile.UserProfileGroup;

import static org.junit.Assert.*;

public class PersistenceManagerTest {

    @Test
    public void theProfileSystemIsSavedOnClosingAndLoadedBackOnStart() throws Exception {
        // before any group is activated a profile is still found, not added anywhere
        assertEquals(5L, ProfileManager.getDefault().find(5L).getDataStorageID());
        PersistenceManager pm = PersistenceManager.getDefault();
        // After the load, the activated group is WorkingProfile and the default history is
        // DefaultHistory.
        pm.loadProfileSystem();
        assertEquals("WorkingProfile", UserProfileGroup.getRegistry().getActivated().getGroupID());
        assertEquals("DefaultHistory", UserProfileGroup.getRegistry().getDefaultHistory().getGroupID());

        DataStorageProfile history = ProfileFactory.getDefault().createDataStorageProfile(5L);
        history.setDataStorageDisplayName("Receiver");
        history.setAttribute(2, DataStorageProfile.DISPLAY_NAME, "Voltage");
        UserProfileGroup.getRegistry().getDefaultHistory().put(history);
        DataStorageProfile working = ProfileFactory.getDefault().createDataStorageProfile(5L);
        working.setAttribute(2, DataStorageProfile.UNITS, "mV");
        UserProfileGroup.getRegistry().getActivated().put(working);

        // Saving writes one .profile file per group under Profiles/Implicit in the config
        // filesystem.
        pm.saveProfileSystem();
        assertNotNull(FileUtil.getConfigFile("Profiles/Implicit/DefaultHistory.profile"));
        assertNotNull(FileUtil.getConfigFile("Profiles/Implicit/WorkingProfile.profile"));

        pm.loadProfileSystem();
        // The empty task only returns once everything already queued on the event thread has run,
        // so the reads below come after that work.
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
        DataStorageProfile loaded = UserProfileGroup.getRegistry().getActivated().get(5L);
        // A different object proves the profile came from the saved file and not from memory.
        assertNotSame(working, loaded);
        assertEquals("mV", loaded.getAttributeProperties(2).getProperty(DataStorageProfile.UNITS));
        // what the working profile does not set comes from the default history
        assertEquals("Receiver", loaded.getDataStorageDisplayName());
        assertEquals("Voltage", loaded.getAttributeProperties(2).getProperty(DataStorageProfile.DISPLAY_NAME));

        // duplicating a profile that is not there keeps the target
        pm.createEmptyProfile("Target");
        // Copying from a name that does not exist leaves the target in place and creates no
        // profile under the missing name.
        pm.copyProfile("Missing", "Target");
        assertTrue(pm.getProfileIDs().contains("Target"));
        assertFalse(pm.getProfileIDs().contains("Missing"));
    }
}
