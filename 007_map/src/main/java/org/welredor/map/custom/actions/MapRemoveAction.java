/*
 * Menu action that clears the custom map by storing null in the PersistenceManager, enabled only
 * while the manager reports a map loaded. Because isEnabled is computed, not stored, the
 * constructor subscribes to the manager and fires an "enabled" change on each property change so
 * menus refresh. Accelerators live in a static map shared by all instances.
 */
package org.welredor.map.custom.actions;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import org.welredor.map.custom.persistence.PersistenceManager;
import org.openide.util.NbBundle;

public class MapRemoveAction extends AbstractAction {

    private static final HashMap<Object, Object> sharedAccelerators = new HashMap<Object, Object>();
    
    public MapRemoveAction() {
        putValue(NAME, NbBundle.getMessage(MapRemoveAction.class, "CTL_MapRemoveAction"));
        // The menu item asks isEnabled again when the custom map changes.
        PersistenceManager.getDefault().addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // A null old value makes AbstractAction fire the event even when the enabled state
                // has not actually changed.
                firePropertyChange("enabled", null, isEnabled());
            }
        });
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        PersistenceManager.getDefault().store(null);
    }
    
    @Override
    public final void putValue(String key, Object newValue) {
        if (ACCELERATOR_KEY.equals(key)) {
            sharedAccelerators.put("MapRemoveAction", newValue);
        } else {
            super.putValue(key, newValue);
        }
    }

    @Override
    public final Object getValue(String key) {
        if (ACCELERATOR_KEY.equals(key)) {
            // A fixed string key means every instance reads the same accelerator, whichever
            // instance set it.
            return sharedAccelerators.get("MapRemoveAction");
        } else {
            return super.getValue(key);
        }
    }
    
    @Override
    public boolean isEnabled() {
        return PersistenceManager.getDefault().isLoaded();
    }
    
}
