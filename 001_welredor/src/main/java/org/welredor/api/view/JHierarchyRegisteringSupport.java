package org.welredor.api.view;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;

/**
 * Registers the contained listeners while the source component is showing
 * and unregisters them when it is hidden or removed.
 */
public class JHierarchyRegisteringSupport implements HierarchyListener{

    private final Component source;
    private ArrayList<JHierarchyRegistredListener> list = new ArrayList<JHierarchyRegistredListener> ();

    public JHierarchyRegisteringSupport(Component source) {
        this.source = source;
    }

    public void add(JHierarchyRegistredListener l) {
        list.add(l);
    }
    
    public void remove(JHierarchyRegistredListener l) {
        list.remove(l);
    }

    /**
     * Call this method in the  {@link javax.swing.JComponent#addNotify()} method.
     */
    public void componentAddNotify() {
        // Registers right away, even if the component is not showing yet; later showing changes
        // then toggle registration.
        source.addHierarchyListener(this);
        addListeners();
    }

    /**
     * Call this method in the  {@link javax.swing.JComponent#removeNotify() } method.
     */
    public void componentRemoveNotify() {
        // Stops tracking hierarchy events first, so no showing change can re-register listeners
        // after removal.
        source.removeHierarchyListener(this);
        removeListeners();
    }

    private void addListeners() {
        // Unregistering first means repeated showing events never leave a listener registered
        // twice.
        removeListeners();
        for(JHierarchyRegistredListener l: list)
            l.registerListener();
    }

    private void removeListeners() {
        for(JHierarchyRegistredListener l: list)
            l.unregisterListener();
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        // Only showing changes matter here; parent or displayability changes alone are ignored.
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
            if(source.isShowing()) addListeners();
            else removeListeners();
        }
    }
}
