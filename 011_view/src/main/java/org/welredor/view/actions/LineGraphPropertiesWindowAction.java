/*
 * Opens a properties editor for the graph or gauge whose popup menu held the chosen item. The
 * source menu item is followed up to a popup, and that popup's invoker picks the editor: a
 * LineGraph gets a LineGraphPropertiesEditor and an ArcGradientGauge a GaugePropertiesEditor, both
 * shown through LocatorDialog. Other sources and invokers do nothing. The accelerator key lives in
 * one static map, so every instance shares a single binding. The action counts as enabled only
 * while some top component is activated.
 */
package org.welredor.view.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.welredor.graph.LineGraph;
import org.welredor.graph.gauge.ArcGradientGauge;
import org.welredor.util.LocatorDialog;
import org.welredor.view.graph.GaugePropertiesEditor;
import org.welredor.view.graph.LineGraphPropertiesEditor;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Zarzadzanie universal properties window
 */
public class LineGraphPropertiesWindowAction extends AbstractAction {

    /** Map shared between all instances of this class */
    private static final HashMap<Object, Object> sharedAccelerators = new HashMap<Object, Object>();

    /**
     * Goes through the overridden putValue; NAME is stored per instance by the superclass.
     */
    public LineGraphPropertiesWindowAction() {
        putValue(NAME, NbBundle.getMessage(LineGraphPropertiesWindowAction.class, "CTL_LineGraphPropertiesWindowAction"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src instanceof JMenuItem) {
            Component parent = ((JMenuItem) src).getParent();
            if (parent instanceof JPopupMenu) {
                // Climbs nested popups toward the outermost one, stopping at the first ancestor
                // that has no parent.
                while (parent instanceof JPopupMenu && parent.getParent() != null) {
                    parent = parent.getParent();
                }
                // The invoker is the component the popup was opened over, and its type alone
                // decides which editor appears.
                Component invoker = ((JPopupMenu) parent).getInvoker();
                if (invoker instanceof LineGraph) {
                    LocatorDialog.Panel.showNonDialogPanel(new LineGraphPropertiesEditor((LineGraph) invoker), NbBundle.getMessage(LineGraphPropertiesWindowAction.class, "LineGraphPropertiesWindowAction.title"));
                } else if (invoker instanceof ArcGradientGauge) {
                    LocatorDialog.Panel.showNonDialogPanel(new GaugePropertiesEditor((ArcGradientGauge) invoker), NbBundle.getMessage(LineGraphPropertiesWindowAction.class, "LineGraphPropertiesWindowAction.title"));
                }
            }
        }
    }

    /**
     * Shared accelerators.
     *
     */
    @Override
    public final void putValue(String key, Object newValue) {
        // Stored under a fixed key in the static map rather than passed to the superclass, so
        // setting it on one instance changes it for all and fires no property change.
        if (ACCELERATOR_KEY.equals(key)) {
            sharedAccelerators.put("LineGraphPropertiesWindowAction", newValue);
        } else {
            super.putValue(key, newValue);
        }
    }

    /**
     * Shared accelerators.
     */
    @Override
    public final Object getValue(String key) {
        if (ACCELERATOR_KEY.equals(key)) {
            return sharedAccelerators.get("LineGraphPropertiesWindowAction");
        } else {
            return super.getValue(key);
        }
    }

    /**
     * Command is enabled if there is an activated top component.
     *
     * @return whether a top component is activated
     */
    @Override
    public boolean isEnabled() {
        // Worked out from the window registry on every call instead of from the stored enabled
        // flag.
        return getTC2WorkWith() != null;
    }

    /** Returns the currently activated top component.
     * @return activated top component or null
     */
    private TopComponent getTC2WorkWith() {
        return WindowManager.getDefault().getRegistry().getActivated();
    }
}
