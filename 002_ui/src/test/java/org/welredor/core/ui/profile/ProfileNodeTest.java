/*
 * Runs the profile manager through a whole round. One data storage profile named GPS is put into
 * both the default history and the activated group. Profiles are then created empty, from the
 * current state and as a duplicate; one is deleted, and two are activated in turn. Activating the
 * empty profile must remove storage 3 from the activated group. Activating the duplicate of the
 * deleted profile must bring back the GPS name, so the duplicate has to outlive its source.
 */
package org.welredor.core.ui.profile;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileFactory;
import org.welredor.api.profile.ProfileNode;
import org.welredor.api.profile.UserProfileGroup;
import org.welredor.core.persistence.PersistenceManager;

import static org.junit.Assert.*;

/**
 * The profile manager's operations, with the window layout part going through the registered
 * window system handler.
 */
public class ProfileNodeTest {

    /**
     * Collects the IDs of the listed profile nodes in list order.
     */
    private static List<String> ids() {
        List<String> ids = new ArrayList<String>();
        for (ProfileNode node : ProfileNode.getProfileNodeList()) {
            ids.add(node.getProfileID());
        }
        return ids;
    }

    @Test
    public void profilesAreCreatedSavedDuplicatedDeletedAndLoaded() throws Exception {
        PersistenceManager.getDefault().loadProfileSystem();
        DataStorageProfile p = ProfileFactory.getDefault().createDataStorageProfile(3L);
        p.setDataStorageDisplayName("GPS");
        UserProfileGroup.getRegistry().getDefaultHistory().put(p.makeDeepCopy());
        UserProfileGroup.getRegistry().getActivated().put(p);

        ProfileNode.createEmptyNode("Empty");
        ProfileNode trip = ProfileNode.createCurrentNode("Trip");
        ProfileNode.createDuplicateNode(trip, "Trip copy");
        assertTrue(ids().containsAll(java.util.Arrays.asList("Empty", "Trip", "Trip copy")));

        // Deleting the source must leave its duplicate in the list, since the duplicate is
        // activated below.
        trip.delete();
        assertFalse(ids().contains("Trip"));

        for (ProfileNode node : ProfileNode.getProfileNodeList()) {
            if (node.getProfileID().equals("Empty")) {
                node.requestActive();
            }
        }
        sync();
        // The result is read only after sync, which lets event-thread work queued by requestActive
        // finish first.
        assertNull(UserProfileGroup.getRegistry().getActivated().get(3L));

        for (ProfileNode node : ProfileNode.getProfileNodeList()) {
            if (node.getProfileID().equals("Trip copy")) {
                node.requestActive();
            }
        }
        sync();
        assertEquals("GPS", UserProfileGroup.getRegistry().getActivated().get(3L).getDataStorageDisplayName());
    }

    /**
     * Blocks until the event queue has run every event queued before this empty task.
     */
    private static void sync() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
