package org.welredor.api.profile;

import org.openide.util.Lookup;

public abstract class ProfileManager {

    /**
     * Cached on the first successful lookup. A null result is not cached, so later calls try the
     * lookup again.
     */
    private UserProfileGroup.Registry registry;

    /**
     * Returns the singleton instance of the profile manager.
     * 
     * @return instance of the profile manager.
     */
    public static final ProfileManager getDefault() {
        // Returns null when no ProfileManager is registered in the global Lookup.
        return Lookup.getDefault().lookup(ProfileManager.class);
    }

    /**
     * Returns the singleton instance of the profile registry.
     *
     * @return instance of the profile registry.
     */
    synchronized public UserProfileGroup.Registry getRegistry() {
        if (registry != null) {
            return registry;
        }
        registry = componentRegistry();
        return registry;
    }

    /**
     * Subclasses may override this to supply the registry some other way than the global Lookup.
     */
    protected UserProfileGroup.Registry componentRegistry() {
        return Lookup.getDefault().lookup(UserProfileGroup.Registry.class);
    }

    /**
     * Returns the specific <b>DataStorageProfile</b> for the given profile id.
     * It is recommended to call
     * <code>
     * UserProfileGroup.containsProfileFor(Long id)
     * </code>
     * before making this method call.
     *
     * @param id of the profile to find
     * @return the instance for the given id.
     */
    public abstract DataStorageProfile find(long id);
    
    /**
     * Called by UserProfileGroup#requestActive() to activate the given UserProfileGroup.
     * @param profileGroup the affected profileGroup 
     */
    protected abstract void profileGroupRequestActive(UserProfileGroup profileGroup);

    /**
     * This will open the provided <b>UserProfileGroup</b> as the default history
     * profile group.
     * @param userProfileGroup
     */
    protected abstract void openDefaultHistory(UserProfileGroup userProfileGroup);

    /**
     * Not supported.
     */
    public void resetModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
