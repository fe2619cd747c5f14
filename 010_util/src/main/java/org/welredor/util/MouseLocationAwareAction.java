/*
 * Actions that work on the mouse position where they were invoked: createContextAwareInstance
 * wraps the action in a DelegateAction bound to one MouseLocationContext, which evaluates enable
 * for that context and runs performAction with it when triggered. The base action's own
 * actionPerformed does nothing, so it takes effect only through such wrappers.
 */
package org.welredor.util;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import org.openide.util.actions.ActionInvoker;

public abstract class MouseLocationAwareAction extends AbstractAction {
    public static final String PROP_ENABLED = "enabled";

    public MouseLocationAwareAction() {
        super();
    }

    public MouseLocationAwareAction(String name) {
        super(name);
    }

    public MouseLocationAwareAction(String name, Icon icon) {
        super(name, icon);
    }

    public Action createContextAwareInstance(MouseLocationContext actionContext) {
        return new DelegateAction(this, actionContext);
    }

    /**
     * Final and empty so subclasses put their work in performAction, which receives the context.
     */
    @Deprecated
    @Override
    public final void actionPerformed(ActionEvent e) {
    }

    protected abstract void performAction(MouseLocationContext actionContext);

    protected abstract boolean enable(MouseLocationContext actionContext);

    private static final class DelegateAction implements Action {
        private MouseLocationAwareAction delegate;
        private MouseLocationContext context;
        private boolean enabled = false;
        private PropertyChangeSupport support = new PropertyChangeSupport(this);

        public DelegateAction(MouseLocationAwareAction action, MouseLocationContext actionContext) {
            delegate = action;
            context = actionContext;
            // Enablement is computed at construction, before any listener can be registered, and
            // changes only if resultChanged is called again.
            resultChanged(actionContext);
        }

        @Override
        public String toString() {
            return super.toString() + "[delegate=" + delegate + "]";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Passing false asks ActionInvoker to run the runnable synchronously.
            ActionInvoker.invokeAction(delegate, e, false, new Runnable() {
                @Override
                public void run() {
                    delegate.performAction(context);
                }
            });
        }

        /**
         * Values come from the delegate and enablement from enable, so writes here and in
         * setEnabled are ignored.
         */
        @Override
        public void putValue(String key, Object o) {
        }

        @Override
        public Object getValue(String key) {
            return delegate.getValue(key);
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void setEnabled(boolean b) {
        }

        public void resultChanged(MouseLocationContext actionContext) {
            boolean old = enabled;
            enabled = delegate.enable(actionContext);
            // PropertyChangeSupport fires only when the old and new values differ.
            support.firePropertyChange(PROP_ENABLED, old, enabled);
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            support.addPropertyChangeListener(listener);
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
            support.removePropertyChangeListener(listener);
        }
    }


}
