/*
 * Menu action that exports the loaded custom map. It asks for a destination in a save dialog
 * filtered to .jmap files and hands the chosen File to PersistenceManager.saveMapAs. Like the
 * other custom-map actions, it is enabled only while a map is loaded, fires "enabled" on each
 * manager property change so menus refresh, and keeps its accelerator in a static map shared
 * across instances.
 */
package org.welredor.map.custom.actions;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import org.welredor.map.custom.persistence.PersistenceManager;
import org.welredor.util.LocatorDialog;
import org.welredor.util.LocatorFileFilter;
import org.openide.util.NbBundle;

public class SaveJmapAction extends AbstractAction {
    private static final HashMap<Object, Object> sharedAccelerators = new HashMap<Object, Object>();
    private final String exportFileDescription = "JMAP";
    private final String exportLowCaseFileExt = "jmap";
    public SaveJmapAction() {
        putValue(NAME, NbBundle.getMessage( SaveJmapAction.class, "CTL_SaveJmapAction"));
        // The menu item asks isEnabled again when the custom map changes.
        PersistenceManager.getDefault().addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // A null old value stops AbstractAction from suppressing the event when the
                // enabled state is unchanged.
                firePropertyChange("enabled", null, isEnabled());
            }
        });
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        LocatorFileFilter filter = new LocatorFileFilter(exportFileDescription, exportLowCaseFileExt);
        // The dialog gets no parent frame. A cancelled dialog yields null, and the method then
        // returns without saving.
        File f = LocatorDialog.FileChooser.showSaveFileChooser((Frame)null, filter, NbBundle.getMessage( SaveJmapAction.class, "CTL_SaveJmapAction"),".jmap");
        if (f==null) return;
        // This overload takes a java.io.File, whereas JMLCustomMapHandler passes a FileObject
        // folder and uses the returned FileObject. Here the result is ignored.
        PersistenceManager.getDefault().saveMapAs(f);
    }
    
    @Override
    public final void putValue(String key, Object newValue) {
        if (ACCELERATOR_KEY.equals(key)) {
            sharedAccelerators.put("SaveJmapAction", newValue);
        } else {
            super.putValue(key, newValue);
        }
    }

    @Override
    public final Object getValue(String key) {
        if (ACCELERATOR_KEY.equals(key)) {
            return sharedAccelerators.get("SaveJmapAction");
        } else {
            return super.getValue(key);
        }
    }    
    
    @Override
    public boolean isEnabled() {
        // Computed from the manager on every call, which is why the constructor's listener has to
        // announce changes.
        return PersistenceManager.getDefault().isLoaded();
    }
}
