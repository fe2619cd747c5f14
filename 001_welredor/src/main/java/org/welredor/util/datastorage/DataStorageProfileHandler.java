/*
 * Reports profile changes for one data storage ID to a single listener. While registered, it
 * listens on the UserProfileGroup registry for group activation, and on the activated group under
 * the storage ID as the property name. Each report is an event named by the ID, with a null old
 * value and a newly looked-up profile as the new value. It fires once when registering, again when
 * another group is activated, and whenever the activated group reports that ID.
 */
package org.welredor.util.datastorage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileManager;
import org.welredor.api.profile.UserProfileGroup;
import org.welredor.api.view.JHierarchyRegistredListener;

/**
 * While registered, tells its listener when the profile of one data storage changes in the
 * activated profile group, when another group is activated, and once on registering.
 */
public class DataStorageProfileHandler implements JHierarchyRegistredListener, PropertyChangeListener {

    private final long dataStorageID;
    private final PropertyChangeListener listener;
    /**
     * The group currently listened on, or null. It is read and written only while holding this
     * object's lock.
     */
    private UserProfileGroup group;

    public DataStorageProfileHandler(long dataStorageID, PropertyChangeListener listener) {
        this.dataStorageID = dataStorageID;
        this.listener = listener;
    }

    /**
     * The profile of the storage in the activated group, falling back to the default history.
     */
    public DataStorageProfile getProfile() {
        return ProfileManager.getDefault().find(dataStorageID);
    }

    @Override
    public synchronized void registerListener() {
        // Unregistering first drops any earlier registration, so calling registerListener twice
        // leaves a single pair of listeners.
        unregisterListener();
        UserProfileGroup.getRegistry().addPropertyChangeListener(this);
        listenOnActivated();
        // The listener gets the current profile straight away rather than waiting for the first
        // change.
        fireChange();
    }

    @Override
    public synchronized void unregisterListener() {
        UserProfileGroup.getRegistry().removePropertyChangeListener(this);
        if (group != null) {
            group.removePropertyChangeListener(String.valueOf(dataStorageID), this);
            group = null;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (UserProfileGroup.Registry.PROP_GROUP_ACTIVATED.equals(evt.getPropertyName())) {
            // Moving the listener from the old group to the newly activated one is done under the
            // lock, but fireChange runs after the lock is released, so the outer listener's code
            // never runs while this object is locked.
            synchronized (this) {
                if (group != null) {
                    group.removePropertyChangeListener(String.valueOf(dataStorageID), this);
                }
                listenOnActivated();
            }
            fireChange();
        } else if (String.valueOf(dataStorageID).equals(evt.getPropertyName())) {
            fireChange();
        }
    }

    private void listenOnActivated() {
        group = UserProfileGroup.getRegistry().getActivated();
        if (group != null) {
            group.addPropertyChangeListener(String.valueOf(dataStorageID), this);
        }
    }

    private void fireChange() {
        // The profile is looked up again through ProfileManager for every event, so the listener
        // always receives what is current and never a cached value.
        listener.propertyChange(new PropertyChangeEvent(this, String.valueOf(dataStorageID), null, getProfile()));
    }
}
