/*
 * Lets the user rename a custom label and edit the sensor attributes behind it. setValue fills the
 * pair combo box, and every selection, whether made by the user or by filling the list, goes
 * through showEditor. showEditor creates one SensorAttributeEditor per data storage on first use
 * and shows it as a CardLayout card named by the storage ID. Pairs of the same storage share that
 * editor, which is only switched to the chosen attribute. commit copies the name field into the
 * label and commits each editor created so far, so setValue must run before commit.
 */
package org.welredor.core.ui.profile.editor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileManager;
import org.welredor.api.profile.UserProfileGroup;
import org.openide.util.NbBundle;

/**
 * Edits a custom panel: its name (the text of the panel's label) and, for each chosen data storage
 * and attribute pair, what the sensor attribute editor edits. Nothing is changed until commit.
 */
public class CustomAttributeEditor extends JPanel {

    private final JTextField nameField = new JTextField();
    private final JComboBox pairComboBox = new JComboBox();
    /**
     * Holds one card per data storage that has been shown; the card name is the storage ID as a
     * string, so storage 5 is card "5".
     */
    private final JPanel editorPanel = new JPanel(new CardLayout());
    /** One sensor editor per data storage, created when one of its pairs is first chosen. */
    private final Map<Long, SensorAttributeEditor> editors = new LinkedHashMap<Long, SensorAttributeEditor>();
    /**
     * Handed to each SensorAttributeEditor when it is created; setValue sets it before any pair is
     * added.
     */
    private UserProfileGroup group;
    /**
     * The label whose text is edited; it is read in setValue and written back only by commit.
     */
    private JLabel customLabel;

    public CustomAttributeEditor() {
        super(new BorderLayout(0, 5));
        setBorder(BorderFactory.createEmptyBorder(7, 7, 0, 7));
        JPanel top = new JPanel(new BorderLayout(5, 5));
        top.add(new JLabel(NbBundle.getMessage(CustomAttributeEditor.class, "CustomAttributeEditor.name.text")), BorderLayout.WEST);
        top.add(nameField, BorderLayout.CENTER);
        top.add(pairComboBox, BorderLayout.SOUTH);
        add(top, BorderLayout.NORTH);
        add(editorPanel, BorderLayout.CENTER);
        // Renders a pair as the storage display name and the attribute display name joined by " -
        // ", both looked up in the profile manager at each paint; any other value, such as null
        // for an empty box, is rendered as it is.
        pairComboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (value instanceof DsAttrPair) {
                    DsAttrPair pair = (DsAttrPair) value;
                    DataStorageProfile p = ProfileManager.getDefault().find(pair.getDataStorageID());
                    value = p.getDataStorageDisplayName() + " - "
                            + p.getAttributeProperties(pair.getAttrID()).getProperty(DataStorageProfile.DISPLAY_NAME);
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
        // Only SELECTED events open an editor, so the DESELECTED event of the old pair is ignored
        // and each change shows one card.
        pairComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    showEditor((DsAttrPair) e.getItem());
                }
            }
        });
    }

    public void setValue(UserProfileGroup group, List<DsAttrPair> pairs, DsAttrPair selectedPair, JLabel customLabel) {
        // The group is stored first because adding the first pair to an empty combo box selects it
        // and fires the listener, and showEditor needs the group.
        this.group = group;
        this.customLabel = customLabel;
        nameField.setText(customLabel.getText());
        for (DsAttrPair pair : pairs) {
            pairComboBox.addItem(pair);
        }
        // The requested pair is selected only when the list holds it, compared by
        // DsAttrPair.equals; otherwise the first pair, selected when it was added, stays.
        if (selectedPair != null && pairs.contains(selectedPair)) {
            pairComboBox.setSelectedItem(selectedPair);
        }
        // Shows the card for the current selection even when no selection event reached it; if its
        // editor already exists, this only switches the attribute. An empty list leaves the card
        // panel blank.
        if (pairComboBox.getSelectedItem() != null) {
            showEditor((DsAttrPair) pairComboBox.getSelectedItem());
        }
    }

    private void showEditor(DsAttrPair pair) {
        // The map key is the boxed storage ID, so pairs (5, 8) and (5, 10) reach the same editor:
        // the first creates it with attribute 8, and the second only calls showAttribute(10).
        SensorAttributeEditor editor = editors.get(pair.getDataStorageID());
        if (editor == null) {
            editor = new SensorAttributeEditor();
            editor.setValue(group, pair.getDataStorageID(), pair.getAttrID());
            editors.put(pair.getDataStorageID(), editor);
            editorPanel.add(editor, String.valueOf(pair.getDataStorageID()));
        } else {
            editor.showAttribute(pair.getAttrID());
        }
        ((CardLayout) editorPanel.getLayout()).show(editorPanel, String.valueOf(pair.getDataStorageID()));
    }

    public void commit() {
        // Neither the name nor any attribute is written before this call; storages that were never
        // chosen have no editor and so are not committed.
        customLabel.setText(nameField.getText());
        for (SensorAttributeEditor editor : editors.values()) {
            editor.commit();
        }
    }
}
