package org.welredor.util;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

/**
 * A colour chooser whose choices go straight to one listener, the one of the latest caller, as
 * one instance is shared by many callers.
 */
public class ColorChooserPanel extends JPanel {

    private final JColorChooser chooser = new JColorChooser();
    private ChangeListener listener;

    public ColorChooserPanel() {
        super(new BorderLayout());
        add(chooser, BorderLayout.CENTER);
    }

    /**
     * Shows the chooser on the colour; every colour then chosen is told to the listener, whose
     * events come from the chooser's ColorSelectionModel.
     */
    public void showColorChooserNonDialog(Color initial, ChangeListener l) {
        if (listener != null) {
            chooser.getSelectionModel().removeChangeListener(listener);
        }
        chooser.setColor(initial);
        listener = l;
        chooser.getSelectionModel().addChangeListener(l);
        LocatorDialog.Panel.showNonDialogPanel(this, NbBundle.getMessage(ColorChooserPanel.class, "ColorChooserPanel.title"));
    }
}
