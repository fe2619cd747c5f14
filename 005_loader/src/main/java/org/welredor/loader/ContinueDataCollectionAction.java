/*
 * Action that restarts the current source through SourceHandler.startProcessing. It is enabled
 * only while the handler has a processor that can process and is not already processing. It
 * listens for the handler's change events and fires "enabled" again so that bound menu items and
 * buttons update. Its accelerator is stored in a static map rather than per instance, so all
 * instances share one shortcut.
 */
package org.welredor.loader;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.welredor.api.loader.SourceHandler;
import org.openide.util.NbBundle;

public final class ContinueDataCollectionAction extends AbstractAction {
    /**
     * Static, so an accelerator set through any instance is seen by all instances.
     */
    private final static HashMap<Object, Object> sharedAccelerators = new HashMap<Object, Object>();

    public ContinueDataCollectionAction() {
        putValue(NAME, NbBundle.getMessage(ContinueDataCollectionAction.class,
                "CTL_ContinueDataCollectionAction"));
        // The menu item asks isEnabled again when told that the processing state changed.
        SourceHandler.getDefault().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // With a null old value the property change is always delivered, even if the
                // enabled state is unchanged.
                firePropertyChange("enabled", null, isEnabled());
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SourceHandler sh = SourceHandler.getDefault();
        sh.startProcessing();
    }

    @Override
    public final void putValue(String key, Object newValue) {
        if (ACCELERATOR_KEY.equals(key)) {
            // Stored under a fixed key rather than in the action's own values, so every instance
            // returns the same shortcut.
            sharedAccelerators.put("ContinueDataCollectionAction", newValue); //NOI18N
        } else {
            super.putValue(key, newValue);
        }
    }

    @Override
    public final Object getValue(String key) {
        if (ACCELERATOR_KEY.equals(key)) {
            return sharedAccelerators.get("ContinueDataCollectionAction"); //NOI18N
        } else {
            return super.getValue(key);
        }
    }

    @Override
    public boolean isEnabled() {
        SourceHandler sh = SourceHandler.getDefault();
        // This is the exact opposite of the Stop action's rule, so at most one of the two is
        // enabled at a time.
        return sh.canProcessing() && !sh.isProcessing();
    }
}
