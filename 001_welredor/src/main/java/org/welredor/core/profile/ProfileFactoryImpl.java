/*
 * Service-registered factory that returns new, unregistered DataStorageProfileImpl and
 * UserProfileGroupImpl instances. A null dataStorageID fails with NullPointerException on
 * unboxing.
 */
package org.welredor.core.profile;

import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileFactory;
import org.welredor.api.profile.UserProfileGroup;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service=ProfileFactory.class)
public class ProfileFactoryImpl extends ProfileFactory {

    @Override
    public DataStorageProfile createDataStorageProfile(Long dataStorageID) {
        return new DataStorageProfileImpl(dataStorageID);
    }

    @Override
    public UserProfileGroup createUserProfileGroup(String groupID) {
        return new UserProfileGroupImpl(groupID);
    }

}
