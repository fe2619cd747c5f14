/*
 * A see-through placeholder panel holding one centred label whose text comes from the bundle,
 * handed out as a single shared instance. As a Swing component has only one parent, adding it to
 * another container takes it out of the one it was in.
 */
package org.welredor.numeric.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

/**
 * Shown in a sensor panel that has no items.
 */
final class GUINumericEmptyPanel extends JPanel {

    /**
     * Created on the first getInstance call; access is guarded by that method's synchronized.
     */
    private static GUINumericEmptyPanel instance;

    private GUINumericEmptyPanel() {
        super(new BorderLayout());
        setOpaque(false);
        add(new JLabel(NbBundle.getMessage(GUINumericEmptyPanel.class, "GUINumericEmptyPanel.text")), BorderLayout.CENTER);
    }

    /**
     * The shared placeholder.
     */
    static synchronized GUINumericEmptyPanel getInstance() {
        if (instance == null) {
            instance = new GUINumericEmptyPanel();
        }
        return instance;
    }
}
