/*
 * Connects the UDP settings panel to the Options dialog. The panel is created on first use and
 * reused by every later call. update loads it and applyChanges stores it, and both clear the
 * changed flag. The panel reports edits through changed(), which sets the flag and fires the
 * events the dialog listens to. Validity is always asked of the panel itself.
 */
package org.welredor.loader.gui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * The UDP port settings in Tools &gt; Options.
 */
@OptionsPanelController.SubRegistration(
        displayName = "#AdvancedOption_DisplayName_UDPSettings",
        keywords = "#AdvancedOption_Keywords_UDPSettings",
        keywordsCategory = "Advanced/UDPSettings")
public final class UDPSettingsOptionsPanelController extends OptionsPanelController {

    /**
     * Created lazily by getPanel, which passes this controller so the panel can call changed().
     */
    private UDPSettingsPanel panel;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * True from the first edit after a load or store until the next load or store.
     */
    private boolean changed;

    @Override
    public void update() {
        // Any values a cancelled session left in the panel are overwritten here.
        getPanel().load();
        changed = false;
    }

    @Override
    public void applyChanges() {
        getPanel().store();
        changed = false;
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isValid() {
        // The panel recomputes validity on each call; nothing is cached here.
        return getPanel().valid();
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return null;
    }

    @Override
    public JComponent getComponent(Lookup masterLookup) {
        return getPanel();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    private UDPSettingsPanel getPanel() {
        if (panel == null) {
            panel = new UDPSettingsPanel(this);
        }
        return panel;
    }

    void changed() {
        // PROP_CHANGED is fired only on the first edit, going from false to true; later edits send
        // nothing for it.
        if (!changed) {
            changed = true;
            pcs.firePropertyChange(OptionsPanelController.PROP_CHANGED, false, true);
        }
        // PROP_VALID is fired on every edit, with null values so the event is never dropped as
        // unchanged; listeners can then ask isValid again.
        pcs.firePropertyChange(OptionsPanelController.PROP_VALID, null, null);
    }
}
