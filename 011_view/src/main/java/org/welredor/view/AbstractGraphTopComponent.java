/*
 * Base for windows that host a GraphComponent. setGraphComponent swaps the hosted graph: it moves
 * a change listener and a right-click popup mouse listener from the old graph to the new one and
 * announces the swap as the "model" property. Graph changes reach the shared Handler. The Handler
 * renames the window after the graph's items, passes the change on to this window's own
 * ChangeListeners through fireStateChanged, and repaints. Subclasses supply the popup listener and
 * use the read/write helpers to persist graph settings, which need a graph to be set first.
 */
package org.welredor.view;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.welredor.graph.GraphComponent;
import org.welredor.graph.GraphItem;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

@SuppressWarnings("serial")
public abstract class AbstractGraphTopComponent extends TopComponent {
    /**
     * Property name of the event that setGraphComponent fires with the old and new graph as
     * values.
     */
    public final static String MODEL_CHANGED_PROPERTY = "model";

    protected GraphComponent graphComponent;

    /**
     * Right-click listener on the current graph, made by createMouseListener; each
     * setGraphComponent call with a non-null graph replaces it with a fresh one.
     */
    private ForwardingMouseRightClickPopupMenu mouseRightClickPopupMenu;

    /**
     * One event object shared by every fireStateChanged call and created on first need; being
     * transient, it is rebuilt lazily after deserialization.
     */
    protected transient ChangeEvent changeEvent;

    /**
     * Created lazily by getHandler and then reused, so every graph set here gets the same listener
     * object.
     */
    private Handler handler;

    public AbstractGraphTopComponent() {
    }

    public void setGraphComponent(GraphComponent newComponent) {
        GraphComponent oldComponent = getGraphComponent();

        if (oldComponent != null) {
            // The old graph loses both listeners before the field changes, so it no longer renames
            // this window or opens its popup.
            oldComponent.removeChangeListener(changeListener);
            oldComponent.removeMouseListener(mouseRightClickPopupMenu);
            oldComponent.removeMouseMotionListener(mouseRightClickPopupMenu);

            changeListener = null;
            mouseRightClickPopupMenu = null;
        }

        this.graphComponent = newComponent;

        if (newComponent != null) {
            changeListener = createChangeListener();
            mouseRightClickPopupMenu = createMouseListener();

            newComponent.addChangeListener(changeListener);
            newComponent.addMouseListener(mouseRightClickPopupMenu);
            newComponent.addMouseMotionListener(mouseRightClickPopupMenu);

            // Updates the component name from the graph items right away
            changeListener.stateChanged(new ChangeEvent(this));
        }

        firePropertyChange(MODEL_CHANGED_PROPERTY, oldComponent, newComponent);

        // Layout and repaint happen only for a different object; setting the same graph again just
        // re-registers the listeners.
        if (newComponent != oldComponent) {
            revalidate();
            repaint();
        }
    }

    public GraphComponent getGraphComponent() {
        return graphComponent;
    }

    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();

        // listenerList stores class/listener pairs, so stepping back by two visits each registered
        // ChangeListener, with the last one added notified first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }

                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    protected abstract ForwardingMouseRightClickPopupMenu createMouseListener();

    /**
     * Listener that updates the state when the graph changes. It is created by {@link #createChangeListener()} and
     * kept in this instance variable.
     */
    protected ChangeListener changeListener = null;

    /**
     * 
     * @return reference to the instance's graph model change listener
     */
    protected ChangeListener createChangeListener() {
        // Subclasses may override this; the default hands out the shared Handler.
        return getHandler();
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    // //////////////////////////////////////////////////////////////////////////
    // inner classes
    class Handler implements ChangeListener, Serializable {
        public void stateChanged(ChangeEvent e) {
            // Names the window after its graph items joined by " | ", e.g. items A and B give "A |
            // B". With no items, the window's own bundle title is kept.
            String name = NbBundle.getMessage(AbstractGraphTopComponent.this.getClass(), "CTL_" + AbstractGraphTopComponent.this.getClass().getSimpleName());
            // This reads the graphComponent field, which is set whenever this runs, because the
            // handler is registered only on a non-null graph after the field is assigned.
            Iterator<GraphItem> itr = graphComponent.getGraphItems().iterator();
            if (itr.hasNext()) {
                name = itr.next().getName();
            }
            while (itr.hasNext()) {
                name += " | " + itr.next().getName();
            }
            setName(name);

            // The window's own ChangeListeners hear of the graph change only after the rename.
            fireStateChanged();
            repaint();
        }
    }

    // //////////////////////////////////////////////////////////////////////////
    // read/write properties
    protected void writeGraphProperties(Properties properties) {
        // Both helpers delegate to the current graph, so a graph must be set before settings are
        // written or read.
        graphComponent.writeProperties(properties);
    }

    protected void readGraphProperties(Properties properties) {
        graphComponent.readProperties(properties);
    }
}
