/*
 * Builds a panel with a title field above an items editor that works on a shared CustomSensorUI.
 * getValue copies the typed title into that object and returns it.
 */
package org.welredor.numeric.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.welredor.numeric.ui.CustomSensorUI;
import org.openide.util.NbBundle;

/**
 * Creates a custom sensor panel: its title and the chosen data storage attributes.
 */
public class NewCustomSensorEditorGUI extends JPanel {

    /**
     * The same instance is given to the items editor and returned by getValue; each call returns
     * this one object, not a copy.
     */
    private final CustomSensorUI customPanel = new CustomSensorUI();
    private final JTextField titleField = new JTextField(20);

    public NewCustomSensorEditorGUI() {
        super(new BorderLayout(0, 5));
        JPanel titlePanel = new JPanel(new BorderLayout(5, 0));
        // The bottom inset is 0 because the layout's 5-pixel vertical gap already separates the
        // title row from the editor.
        titlePanel.setBorder(BorderFactory.createEmptyBorder(7, 7, 0, 7));
        titlePanel.add(new JLabel(NbBundle.getMessage(NewCustomSensorEditorGUI.class, "NewCustomSensorEditorGUI.title.text")), BorderLayout.WEST);
        titlePanel.add(titleField, BorderLayout.CENTER);
        add(titlePanel, BorderLayout.NORTH);
        add(new CustomSensorItemsEditorGUI(customPanel), BorderLayout.CENTER);
    }

    public void setValue(String title) {
        titleField.setText(title);
    }

    /**
     * The title is copied only here, so setValue changes just the field until getValue runs.
     */
    public CustomSensorUI getValue() {
        customPanel.setTitleText(titleField.getText());
        return customPanel;
    }
}
