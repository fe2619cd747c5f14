package org.welredor.core.persistence;

import java.awt.EventQueue;

import org.junit.Test;
import org.openide.filesystems.FileUtil;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileFactory;
import org.welredor.api.profile.UserProfileGroup;

import static org.junit.Assert.*;

public class PersistenceManagerTest {

    @Test
    public void aNamedProfileIsSavedListedAndLoadedBack() throws Exception {
        PersistenceManager pm = PersistenceManager.getDefault();
        pm.loadProfileSystem();
        UserProfileGroup working = UserProfileGroup.getRegistry().getActivated();
        assertEquals("WorkingProfile", working.getGroupID());

        DataStorageProfile p = ProfileFactory.getDefault().createDataStorageProfile(5L);
        p.setDataStorageDisplayName("Receiver");
        p.setAttribute(2, DataStorageProfile.DISPLAY_NAME, "Voltage");
        working.put(p);
        UserProfileGroup.getRegistry().getDefaultHistory().put(p.makeDeepCopy());

        pm.saveProfile("Trip");
        assertTrue(pm.getProfileIDs().contains("Trip"));
        assertNotNull(FileUtil.getConfigFile("Profiles/User/Trip.profile"));

        ProfileFactory.getDefault().createUserProfileGroup("Other").requestActive();
        pm.loadProfile("Trip");
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
        UserProfileGroup loaded = UserProfileGroup.getRegistry().getActivated();
        assertEquals("Receiver", loaded.get(5L).getDataStorageDisplayName());
        assertEquals("Voltage", loaded.get(5L).getAttributeProperties(2).getProperty(DataStorageProfile.DISPLAY_NAME));

        pm.copyProfile("Trip", "Trip2");
        pm.deleteProfile("Trip");
        assertFalse(pm.getProfileIDs().contains("Trip"));
        assertTrue(pm.getProfileIDs().contains("Trip2"));
    }
}
