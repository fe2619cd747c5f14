/*
 * Action that stops the current source through SourceHandler.stopProcessing. It is enabled only
 * while the handler's processor can process and is running. It listens for the handler's change
 * events and fires "enabled" again so that bound components update. Its accelerator lives in a
 * static map shared by every instance of this class.
 */
package org.welredor.loader;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.welredor.api.loader.SourceHandler;
import org.openide.util.NbBundle;

public final class StopDataCollectionAction extends AbstractAction {
    private final static HashMap<Object, Object> sharedAccelerators = new HashMap<Object, Object>();

    public StopDataCollectionAction() {
        // The display name comes from the resource bundle located through
        // ContinueDataCollectionAction; both classes are in the same package.
        putValue(NAME, NbBundle.getMessage(ContinueDataCollectionAction.class,
                "CTL_StopDataCollectionAction"));
        // The menu item asks isEnabled again when told that the processing state changed.
        SourceHandler.getDefault().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The null old value makes sure listeners re-query isEnabled after every start or
                // stop.
                firePropertyChange("enabled", null, isEnabled());
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SourceHandler.getDefault().stopProcessing();
    }

    @Override
    public final void putValue(String key, Object newValue) {
        if (ACCELERATOR_KEY.equals(key)) {
            // Kept under a fixed key outside the action's own values, so all instances share one
            // shortcut.
            sharedAccelerators.put("StopDataCollectionAction", newValue); //NOI18N
        } else {
            super.putValue(key, newValue);
        }
    }

    @Override
    public final Object getValue(String key) {
        if (ACCELERATOR_KEY.equals(key)) {
            return sharedAccelerators.get("StopDataCollectionAction"); //NOI18N
        } else {
            return super.getValue(key);
        }
    }

    @Override
    public boolean isEnabled() {
        SourceHandler sh = SourceHandler.getDefault();
        // Requires a running processor, the opposite of the Continue action's rule.
        return sh.canProcessing() && sh.isProcessing();
    }
}
