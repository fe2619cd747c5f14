package org.welredor.loader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import org.welredor.api.loader.OldCompatibility;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;

/**
 * Menu entry that toggles the global OldCompatibility switch. Each click flips the stored value.
 */
public final class OldCompatibilityAction implements Presenter.Menu, ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        OldCompatibility.setSwitch(!OldCompatibility.isSwitch());
    }

    public JMenuItem getMenuPresenter() {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(NbBundle.getMessage(OldCompatibilityAction.class, "CTL_OldCompatibilityAction"));
        // The radio state is copied from the switch when this item is built; clicking flips the
        // switch itself.
        item.setSelected(OldCompatibility.isSwitch());
        item.addActionListener(this);
        return item;
    }
}
