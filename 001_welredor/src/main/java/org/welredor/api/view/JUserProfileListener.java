package org.welredor.api.view;

import java.beans.PropertyChangeListener;

import org.welredor.api.profile.UserProfileGroup;

public abstract class JUserProfileListener implements JHierarchyRegistredListener, PropertyChangeListener {

    public void registerListener() {
        // Both methods look up the activated profile at call time, so they act on whichever
        // profile is active then.
        UserProfileGroup profile = UserProfileGroup.getRegistry().getActivated();
        profile.removePropertyChangeListener(this);
        profile.addPropertyChangeListener(this);
    }

    public void unregisterListener() {
        UserProfileGroup profile = UserProfileGroup.getRegistry().getActivated();
        profile.removePropertyChangeListener(this);
    }

}
