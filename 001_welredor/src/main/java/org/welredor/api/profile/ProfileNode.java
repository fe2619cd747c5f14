/*
 * Lightweight handle for a stored profile, known only by its string id, that passes every
 * operation to the PersistenceManager. Each static factory first creates, saves or copies the
 * profile in persistence and then returns a node for it. getProfileNodeList wraps every id the
 * manager reports.
 */
package org.welredor.api.profile;

import java.util.ArrayList;
import java.util.List;

import org.welredor.core.persistence.PersistenceManager;

public class ProfileNode {

    private String profileID;

    private ProfileNode(String profileID) {
        this.profileID = profileID;
    }

    public String getProfileID() {
        return profileID;
    }

    /**
     * The display name is the profile id itself.
     */
    public String getDisplayName() {
        return getProfileID();
    }

    public final void delete() {
        PersistenceManager.getDefault().deleteProfile(profileID);
    }

    public final void requestActive() {
        PersistenceManager.getDefault().loadProfile(profileID);
    }

    public void modifyUserProfileGroup(UserProfileGroup collection) {
    }

    public UserProfileGroup getUserProfileGroup() {
        return null;
    }

    public static ProfileNode createEmptyNode(String profileID) {
        PersistenceManager.getDefault().createEmptyProfile(profileID);
        return new ProfileNode(profileID);
    }

    public static ProfileNode createCurrentNode(String profileID) {
        // Saves the current state under profileID before the node is returned.
        PersistenceManager.getDefault().saveProfile(profileID);
        return new ProfileNode(profileID);
    }

    public static ProfileNode createDuplicateNode(ProfileNode srcProfile, String profileID) {
        // Copies the source's stored profile to the new id and leaves the source unchanged.
        PersistenceManager.getDefault().copyProfile(srcProfile.getProfileID(), profileID);
        return new ProfileNode(profileID);
    }

    public static List<ProfileNode> getProfileNodeList() {
        // 15 is only the initial capacity; the list grows to hold all ids.
        List<ProfileNode> list = new ArrayList<ProfileNode>(15);
        for (String profileID : PersistenceManager.getDefault().getProfileIDs()) {
            list.add(new ProfileNode(profileID));
        }
        return list;
    }
}
