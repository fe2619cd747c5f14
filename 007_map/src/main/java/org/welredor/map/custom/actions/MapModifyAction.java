/*
 * Menu action that starts calibration of the current custom map by passing the result of
 * PersistenceManager.load to startCalibration. It is enabled only while the manager reports a map
 * loaded. Its accelerator key is kept in a static map, so all instances share one shortcut.
 */
package org.welredor.map.custom.actions;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;

import org.welredor.map.custom.persistence.PersistenceManager;
import org.openide.util.NbBundle;

public class MapModifyAction extends AbstractAction {

    private static final HashMap<Object, Object> sharedAccelerators = new HashMap<Object, Object>();
    
    public MapModifyAction() {
        putValue(NAME, NbBundle.getMessage(MapModifyAction.class, "CTL_MapModifyAction"));
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        actionPerformed();
    }

    public static void actionPerformed() {
        PersistenceManager.startCalibration(PersistenceManager.getDefault().load());
    }
    
    @Override
    public final void putValue(String key, Object newValue) {
        // Only the accelerator key goes to the shared static map under a fixed string. Every other
        // key uses the per-instance AbstractAction table.
        if (ACCELERATOR_KEY.equals(key)) {
            sharedAccelerators.put("MapModifyAction", newValue);
        } else {
            super.putValue(key, newValue);
        }
    }

    @Override
    public final Object getValue(String key) {
        if (ACCELERATOR_KEY.equals(key)) {
            return sharedAccelerators.get("MapModifyAction");
        } else {
            return super.getValue(key);
        }
    }
    
    @Override
    public boolean isEnabled() {
        return PersistenceManager.getDefault().isLoaded();
    }
    
}
