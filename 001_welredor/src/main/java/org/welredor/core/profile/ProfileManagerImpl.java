/*
 * Service-registered ProfileManager that allows only one instance per loaded class. It routes
 * group changes through a ProfileModel, which calls back here to update the registry. find returns
 * the activated group's profile for an ID, or a new unregistered one.
 */
package org.welredor.core.profile;

import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileManager;
import org.welredor.api.profile.UserProfileGroup;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service=ProfileManager.class)
public final class ProfileManagerImpl extends ProfileManager{

    private final ProfileModel centralModel;

    private static final Object LOCK_INIT = new Object();

    private static ProfileManagerImpl defaultInstance;

    public ProfileManagerImpl() {
        centralModel = new ProfileModel();

        synchronized(LOCK_INIT) {
            
            // A second construction throws IllegalStateException, so callers should obtain the
            // instance through getInstance or Lookup.
            if (defaultInstance != null) {
                throw new IllegalStateException("Instance already exists");
            }

            defaultInstance = this;
        }

    }

    public static ProfileManagerImpl getInstance() {
        if (defaultInstance != null) {
            return defaultInstance;
        }

        // Lookup supplies the registered ProfileManager; the cast throws ClassCastException if it
        // is not this class.
        return (ProfileManagerImpl) Lookup.getDefault().lookup(ProfileManager.class);
    }


    @Override
    public DataStorageProfile find(long id) {

        UserProfileGroup activated = getRegistry().getActivated();
        // Both a missing active group and a missing profile end in a new profile for the ID. That
        // profile is not added to any group, so nothing keeps changes made to it.
        DataStorageProfile profile = activated == null ? null : activated.get(id);

        if (profile != null) {
            return profile;
        }else {
            return new DataStorageProfileImpl(id);
        }

    }

    @Override
    protected void openDefaultHistory(UserProfileGroup group) {
        // The model stores the group, then calls notifyDefaultHistorySet on the singleton, which
        // updates the registry.
        centralModel.setDefaultHistory(group);
    }

    @Override
    protected void profileGroupRequestActive(UserProfileGroup group) {
        centralModel.setWorkingProfile(group);
    }

    /**
     * Both notify methods cast the registry to ProfileRegistryImpl, so they work only with that
     * registry implementation.
     */
    public void notifyDefaultHistorySet(UserProfileGroup group) {
        ((ProfileRegistryImpl)getDefault().getRegistry()).defaultHistorySet(group);
    }

    public void notifyWorkingProfileSet(UserProfileGroup profile) {
        ((ProfileRegistryImpl)getRegistry()).profileGroupActivated(profile);
    }
    
}
