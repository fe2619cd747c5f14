/*
 * Base panel for graph views: subclasses supply the item list and property persistence, and it
 * notifies ChangeListeners held in the panel's listener list.
 */
package org.welredor.graph;

import java.util.List;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class GraphComponent extends JPanel {

    public abstract List<GraphItem> getGraphItems();

    protected transient ChangeEvent changeEvent = null;

    public void addChangeListener(javax.swing.event.ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(javax.swing.event.ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        // The listener list stores class and listener pairs, so stepping by two from the end
        // visits the last-added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                // One event is created lazily and reused, since its source is always this panel.
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    public abstract void writeProperties(Properties props);

    public abstract void readProperties(Properties props);
}
