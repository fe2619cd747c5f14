/*
 * Subclasses receive property changes from the user profile group registry while registered; both
 * methods fetch the registry anew on each call.
 */
package org.welredor.api.view;

import java.beans.PropertyChangeListener;

import org.welredor.api.profile.UserProfileGroup;

public abstract class JProfileRegistryListener implements JHierarchyRegistredListener, PropertyChangeListener {

    public void registerListener() {
        UserProfileGroup.Registry registry = UserProfileGroup.getRegistry();
        // Removing first keeps repeated registration from adding this listener twice.
        registry.removePropertyChangeListener(this);
        registry.addPropertyChangeListener(this);
    }

    public void unregisterListener() {
        UserProfileGroup.Registry registry = UserProfileGroup.getRegistry();
        registry.removePropertyChangeListener(this);
    }

}
