/*
 * Keeps a fixed group ID and, during construction, runs the inherited
 * installDefaultHistoryProfileGroupListener from UserProfileGroup.
 */
package org.welredor.core.profile;

import org.welredor.api.profile.UserProfileGroup;

public class UserProfileGroupImpl extends UserProfileGroup{

    private String groupID;

    public UserProfileGroupImpl(String groupID) {
        this.groupID = groupID;

        installDefaultHistoryProfileGroupListener();
    }

    @Override
    public String getGroupID() {
        return groupID;
    }

}
