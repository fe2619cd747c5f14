/*
 * Lookup-resolved factory that creates user profile groups by name and data storage profiles by
 * id.
 */
package org.welredor.api.profile;

import org.openide.util.Lookup;

public abstract class ProfileFactory {

    public static final ProfileFactory getDefault() {
        return Lookup.getDefault().lookup(ProfileFactory.class);
    }

    public abstract UserProfileGroup createUserProfileGroup(String name);

    public abstract DataStorageProfile createDataStorageProfile(Long id);
}
