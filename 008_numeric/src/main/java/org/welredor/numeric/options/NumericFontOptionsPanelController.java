/*
 * Shows a NumericFontPanel as an options page registered by the SubRegistration annotation. The
 * options framework calls update to load the panel, isValid to check it and applyChanges to store
 * it, and getComponent hands the same panel out for display. Each of these goes through getPanel,
 * so all act on one panel built on first use. Because isChanged always answers true, OK always
 * stores the fonts the panel shows.
 */
package org.welredor.numeric.options;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * The sensor fonts in Tools &gt; Options.
 */
@OptionsPanelController.SubRegistration(
        displayName = "#AdvancedOption_DisplayName_NumericFont",
        keywords = "#AdvancedOption_Keywords_NumericFont",
        keywordsCategory = "Advanced/NumericFont")
public final class NumericFontOptionsPanelController extends OptionsPanelController {

    /**
     * Null until getPanel first runs, then kept for the controller's life, so the panel shown is
     * the one that is loaded, checked and stored.
     */
    private NumericFontPanel panel;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    @Override
    public void update() {
        getPanel().load();
    }

    @Override
    public void applyChanges() {
        getPanel().store();
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isValid() {
        // The options dialog takes its validity straight from the panel's own check.
        return getPanel().valid();
    }

    /**
     * The font editors tell no changes, so the fonts shown are always taken on OK.
     */
    @Override
    public boolean isChanged() {
        return true;
    }

    @Override
    public HelpCtx getHelpCtx() {
        // No help page is given for this options page.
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

    private NumericFontPanel getPanel() {
        if (panel == null) {
            // The panel is built with this controller as its argument.
            panel = new NumericFontPanel(this);
        }
        return panel;
    }
}
