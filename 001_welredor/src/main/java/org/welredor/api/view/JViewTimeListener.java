/*
 * Subclasses receive property changes of the default ViewTime while registered; registering
 * removes first, so repeated calls leave a single subscription.
 */
package org.welredor.api.view;

import java.beans.PropertyChangeListener;

public abstract class JViewTimeListener implements JHierarchyRegistredListener, PropertyChangeListener {

    public void registerListener() {
        ViewTime vt = ViewTime.getDefault();
        vt.removePropertyChangeListener(this);
        vt.addPropertyChangeListener(this);
    }

    public void unregisterListener() {
        ViewTime vt = ViewTime.getDefault();
        vt.removePropertyChangeListener(this);
    }

}
