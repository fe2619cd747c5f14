/*
 * Records the latest default-history and working groups, and after each assignment tells the
 * ProfileManagerImpl singleton so the registry is updated.
 */
package org.welredor.core.profile;

import org.welredor.api.profile.UserProfileGroup;

public class ProfileModel {

    private UserProfileGroup defaultHistory;
    private UserProfileGroup workingProfile;

    public ProfileModel(){

    }

    public void setDefaultHistory(UserProfileGroup group) {
        defaultHistory = group;

        ProfileManagerImpl.getInstance().notifyDefaultHistorySet(group);
    }

    public void setWorkingProfile(UserProfileGroup profile) {
        workingProfile = profile;

        ProfileManagerImpl.getInstance().notifyWorkingProfileSet(profile);
    }
}
