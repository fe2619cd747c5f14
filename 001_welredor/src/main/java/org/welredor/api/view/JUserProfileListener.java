package org.welredor.api.view;

import java.beans.PropertyChangeListener;

import org.welredor.api.profile.UserProfileGroup;

public abstract class JUserProfileListener implements JHierarchyRegistredListener, PropertyChangeListener {

    /**
     * The profile the listener was added to, so it is removed from that one even after another
     * profile was activated.
     */
    private UserProfileGroup profile;

    public void registerListener() {
        // The activated profile is looked up at call time.
        unregisterListener();
        profile = UserProfileGroup.getRegistry().getActivated();
        profile.addPropertyChangeListener(this);
    }

    public void unregisterListener() {
        if (profile != null) {
            profile.removePropertyChangeListener(this);
        }
    }

}
