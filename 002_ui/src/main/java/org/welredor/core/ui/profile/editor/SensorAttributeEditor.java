/*
 * Edits one sensor's entry in a UserProfileGroup through a Swing form. The form covers a display
 * name for the sensor and, for each attribute, a display name, units and a display format picked
 * from a category list and a format list. setValue loads a copy of the stored profile, or a new
 * default one, into selectedProfile; the listeners write user edits into that working copy, and
 * commit either puts it into the group or removes the group's entry. The attribute list and the
 * original name come from the registry's default history, not from the edited profile. The
 * userChange flag is cleared while code fills the widgets, so the events this fires are not taken
 * as edits.
 */
package org.welredor.core.ui.profile.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileFactory;
import org.welredor.api.profile.UserProfileGroup;
import org.welredor.core.ui.profile.DisplayValueFactoryImpl;
import org.welredor.util.GuiEntry;
import org.openide.util.NbBundle;

/**
 * Holds one sensor's pending edits between setValue and commit; the group is touched only by
 * commit, which needs setValue to have run first.
 */
public class SensorAttributeEditor extends JPanel {

    /**
     * Sensor being edited; it is the key for the history lookup, for the group lookup in setValue
     * and for the remove in commit.
     */
    private long dataStorageID;
    /**
     * Attribute to preselect when the combo box is rebuilt. The -1 passed by the two-argument
     * setValue matches no key, so the first attribute stays selected.
     */
    private int attrID;
    /**
     * False while code writes into the widgets. setText fires caret events, and setModel and
     * setSelectedValue fire list events; the guard keeps those listeners from storing what code
     * has just shown.
     */
    private boolean userChange = true;
    /**
     * True means the profile holds no user edits, so commit drops it from the group. Loading a
     * stored profile clears it, as do the listeners that write into selectedProfile; reset sets it
     * again.
     */
    private boolean isToRemove = true;

    /**
     * Group that commit writes to, set by setValue.
     */
    private UserProfileGroup selectedProfileGroup;
    /**
     * Working copy that every editing listener writes into; the group receives it only through
     * commit.
     */
    private DataStorageProfile selectedProfile;

    private JTextField attrDisplayNameField;
    private JTextField attrUnitsField;
    private JComboBox attributeComboBox;
    private JList categoryList;
    private JPanel formatEditorPanel;
    private JList formatList;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel2;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JTabbedPane jTabbedPane1;
    private JButton resetButton;
    private JTextField sensorDisplayNameTextField;
    /**
     * Shows the history profile's display name, or the bare ID when the history has no profile for
     * this sensor.
     */
    private JLabel sensorOriginalNameLabel;

    public SensorAttributeEditor() {
        initComponents();
        // Swing components start enabled, so jLabel7 passes the unchanged-state check in
        // enableSensorEditor, and the whole form stays disabled until a loaded sensor is found in
        // the history.
        enableSensorEditor(false);
    }

    public void setValue(UserProfileGroup selectedProfileGroup, long dataStorageID) {
        // With -1, no attribute matches, so the first attribute in the combo box is shown.
        setValue(selectedProfileGroup, dataStorageID, -1);
    }

    public void setValue(UserProfileGroup selectedProfileGroup, long dataStorageID, int attrID) {
        this.selectedProfileGroup = selectedProfileGroup;
        this.dataStorageID = dataStorageID;
        this.attrID = attrID;

        // The stored profile goes through makeDeepCopy before any edit lands on it. isToRemove
        // false keeps the entry in the group on commit even if nothing is edited.
        if (selectedProfileGroup.containsProfileFor(dataStorageID)) {
            selectedProfile = selectedProfileGroup.get(dataStorageID).makeDeepCopy();
            isToRemove = false;
        } else {
            // No stored entry, so the factory's default profile is used and marked for removal. A
            // commit without edits then leaves the group with no entry for this sensor.
            selectedProfile = ProfileFactory.getDefault().createDataStorageProfile(dataStorageID);
            isToRemove = true;
        }
        updateSensorEditor();
    }

    /**
     * Shows another attribute of the loaded sensor; the edits made so far stay.
     */
    public void showAttribute(int attrID) {
        // updateSensorEditor re-reads every field from selectedProfile, so values already stored
        // there are shown again for the new attribute.
        this.attrID = attrID;
        updateSensorEditor();
    }

    public void commit() {
        // True after setValue found no entry, or after a reset with no edit since; the group's
        // entry, if any, is then deleted.
        if (isToRemove) {
            selectedProfileGroup.remove(dataStorageID);
        } else {
            // Stores the working copy, which holds every edit made since setValue or the last
            // reset.
            selectedProfileGroup.put(selectedProfile);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always regenerated by the
     * Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        resetButton = new JButton();
        jLabel3 = new JLabel();
        attributeComboBox = new JComboBox<>();
        jLabel7 = new JLabel();
        sensorDisplayNameTextField = new JTextField();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        attrDisplayNameField = new JTextField();
        attrUnitsField = new JTextField();
        formatEditorPanel = new JPanel();
        jPanel5 = new JPanel();
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        categoryList = new JList<>();
        jPanel6 = new JPanel();
        jLabel2 = new JLabel();
        jScrollPane3 = new JScrollPane();
        formatList = new JList<>();
        jLabel8 = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel9 = new JLabel();
        sensorOriginalNameLabel = new JLabel();
        jLabel11 = new JLabel();
        jSeparator2 = new JSeparator();

        setBorder(BorderFactory.createEmptyBorder(7, 7, 0, 7));

        resetButton.setText(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.resetButton.text")); // NOI18N
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });

        jLabel3.setText(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.jLabel3.text")); // NOI18N

        // Item events come for both deselect and select, so the handler runs twice per change;
        // each run reloads the same values.
        attributeComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                attributeComboBoxItemStateChanged(evt);
            }
        });

        jLabel7.setText(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.jLabel7.text")); // NOI18N

        sensorDisplayNameTextField.setText(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.sensorDisplayNameTextField.text")); // NOI18N
        // Caret events come with every text change and every caret move, so even a click into the
        // field counts as an edit once userChange is true.
        sensorDisplayNameTextField.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent evt) {
                sensorDisplayNameTextFieldCaretUpdate(evt);
            }
        });

        jLabel4.setText(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.jLabel4.text")); // NOI18N

        jLabel5.setText(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.jLabel5.text")); // NOI18N

        attrDisplayNameField.setText(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.attrDisplayNameField.text")); // NOI18N
        attrDisplayNameField.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent evt) {
                attrDisplayNameFieldCaretUpdate(evt);
            }
        });

        attrUnitsField.setText(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.attrUnitsField.text")); // NOI18N
        attrUnitsField.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent evt) {
                attrUnitsFieldCaretUpdate(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(attrUnitsField, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE)
                    .addComponent(attrDisplayNameField, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(attrDisplayNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(attrUnitsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(76, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.jPanel2.TabConstraints.tabTitle"), jPanel2); // NOI18N

        formatEditorPanel.setLayout(new BoxLayout(formatEditorPanel, BoxLayout.LINE_AXIS));

        // Both list panels get the same preferred size of 150 by 179, so the line-axis box gives
        // the category and format lists equal room.
        jPanel5.setPreferredSize(new Dimension(150, 179));

        jLabel1.setText(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.jLabel1.text")); // NOI18N

        // Single selection makes getSelectedValue the one category that updateFormatList reads.
        categoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        categoryList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                categoryListValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(categoryList);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE)
                    .addComponent(jLabel1))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
                .addContainerGap())
        );

        formatEditorPanel.add(jPanel5);

        jPanel6.setPreferredSize(new Dimension(150, 179));

        jLabel2.setText(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.jLabel2.text")); // NOI18N

        formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        formatList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                formatListValueChanged(evt);
            }
        });
        jScrollPane3.setViewportView(formatList);

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE)
                    .addComponent(jLabel2))
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
                .addContainerGap())
        );

        formatEditorPanel.add(jPanel6);

        jTabbedPane1.addTab(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.formatEditorPanel.TabConstraints.tabTitle"), formatEditorPanel); // NOI18N

        jLabel8.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabel8.setText(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.jLabel8.text_1")); // NOI18N

        jLabel9.setText(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.jLabel9.text_1")); // NOI18N

        sensorOriginalNameLabel.setText(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.sensorOriginalNameLabel.text")); // NOI18N

        jLabel11.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabel11.setText(NbBundle.getMessage(SensorAttributeEditor.class, "SensorAttributeEditor.jLabel11.text_1")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Rows from left to right: jLabel8, a separator and the reset button; jLabel11 and a
        // separator; the attribute combo box above the tabbed pane; the display name field; the
        // original name label.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel8)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(resetButton))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel11)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 359, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(attributeComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel7)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sensorDisplayNameTextField, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel9)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sensorOriginalNameLabel)
                .addContainerGap(272, Short.MAX_VALUE))
        );
        // Top to bottom: the first header row, the display name field, the original name, an
        // 18-pixel gap, the second header, the attribute combo box, then the tabs, which take the
        // extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel8)
                    .addComponent(resetButton)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sensorDisplayNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(sensorOriginalNameLabel))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel11)
                    .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(attributeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void resetButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_resetButtonActionPerformed
        // Nothing has been loaded by setValue yet.
        if (selectedProfile == null) {
            return;
        }
        // A new default profile replaces the working copy and discards all of its edits. With
        // isToRemove true, commit deletes the group's entry unless the user edits again first.
        selectedProfile = ProfileFactory.getDefault().createDataStorageProfile(selectedProfile.getDataStorageID());
        isToRemove = true;

        // updateSensorEditor reselects attrID, so the shown attribute's index is saved and
        // restored afterwards. setSelectedIndex fires an item event when the index differs, and
        // that handler reloads the fields. Example: with attrID -1 and the third attribute shown,
        // the rebuild selects index 0 and restoring index 2 brings back the third.
        int index = attributeComboBox.getSelectedIndex();
        updateSensorEditor();
        attributeComboBox.setSelectedIndex(index);
    }//GEN-LAST:event_resetButtonActionPerformed

    private void attributeComboBoxItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_attributeComboBoxItemStateChanged
        // Loading the chosen attribute into the text fields and lists fires caret and list events;
        // clearing the flag keeps them from being written back into the profile.
        userChange = false;
        updateAttrEditor();
        updateFormatEditorPanel();
        userChange = true;
    }//GEN-LAST:event_attributeComboBoxItemStateChanged

    private void sensorDisplayNameTextFieldCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_sensorDisplayNameTextFieldCaretUpdate
        // Skips text set by code and any event before setValue.
        if (!userChange || selectedProfile == null) {
            return;
        }
        // Black marks a name the profile now holds itself; updateSensorEditor shows gray when
        // hasDataStorageDisplayName is false.
        sensorDisplayNameTextField.setForeground(Color.BLACK);
        selectedProfile.setDataStorageDisplayName(sensorDisplayNameTextField.getText());
        isToRemove = false;
    }//GEN-LAST:event_sensorDisplayNameTextFieldCaretUpdate

    private void attrDisplayNameFieldCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_attrDisplayNameFieldCaretUpdate
        if (!userChange || selectedProfile == null) {
            return;
        }
        // Stores the text under the key displayName for the attribute selected in the combo box.
        handleAttributeFieldChange("displayName", attrDisplayNameField);
    }//GEN-LAST:event_attrDisplayNameFieldCaretUpdate

    private void attrUnitsFieldCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_attrUnitsFieldCaretUpdate
        if (!userChange || selectedProfile == null) {
            return;
        }
        // Same path as the display name, but under the key displayUnits.
        handleAttributeFieldChange("displayUnits", attrUnitsField);
    }//GEN-LAST:event_attrUnitsFieldCaretUpdate

    /**
     * This has no userChange guard, so a category selected by code also fills the format list.
     * When the user picks a category, updateFormatList selects a format, and formatListValueChanged
     * then stores it.
     */
    private void categoryListValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_categoryListValueChanged
        updateFormatList();
    }//GEN-LAST:event_categoryListValueChanged

    private void formatListValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_formatListValueChanged
        // During a load userChange is false, so the format that updateFormatList selects then is
        // only shown, not stored.
        if (!userChange || selectedProfile == null) {
            return;
        }

        @SuppressWarnings("unchecked")
        GuiEntry<String, String> entry = (GuiEntry<String, String>) formatList.getSelectedValue();
        // Null after setModel has cleared the selection.
        if (entry == null) {
            return;
        }

        @SuppressWarnings("unchecked")
        GuiEntry<Integer, String> attrEntry = (GuiEntry<Integer, String>) attributeComboBox.getSelectedItem();
        // The format's key becomes the attribute's displayValue; updateFormatEditorPanel later
        // maps it back to its category through the factory.
        selectedProfile.setAttribute(attrEntry.key, "displayValue", entry.key);
        isToRemove = false;
    }//GEN-LAST:event_formatListValueChanged

    private void updateSensorEditor() {
        // Cleared for the whole rebuild and set again only at the end of the method.
        userChange = false;
        // The default history supplies the original name and the attribute set; a sensor missing
        // from it leaves the form disabled.
        DataStorageProfile p = UserProfileGroup.getRegistry().getDefaultHistory().get(dataStorageID);
        // Example: sensor ID 42 with no history entry shows "42".
        sensorOriginalNameLabel.setText(p == null ? String.valueOf(dataStorageID) : p.getDataStorageDisplayName());

        if (p == null) {
            enableSensorEditor(false);
            return;
        }
        enableSensorEditor(true);

        // Gray when the profile has no display name of its own; the text is read from
        // selectedProfile either way.
        if (selectedProfile.hasDataStorageDisplayName()) {
            sensorDisplayNameTextField.setForeground(Color.BLACK);
        } else {
            sensorDisplayNameTextField.setForeground(Color.GRAY);
        }
        sensorDisplayNameTextField.setText(selectedProfile.getDataStorageDisplayName());

        // Items pair each attribute ID with the history's displayName, not the edited one.
        // DefaultComboBoxModel selects the first element added, and the loop moves the selection
        // to attrID when that ID appears.
        DefaultComboBoxModel model = new DefaultComboBoxModel<>();
        if (p != null) {
            for (Map.Entry<Integer, DataStorageProfile.AttributePropertyMap> attrEntry : p.getAttributes().entrySet()) {
                GuiEntry<Integer, String> item = new GuiEntry<>(attrEntry.getKey(), attrEntry.getValue().getProperty("displayName"));
                model.addElement(item);
                if (attrEntry.getKey() == attrID) {
                    model.setSelectedItem(item);
                }
            }
        }
        attributeComboBox.setModel(model);
        // With no attributes the combo box has no selected item, which updateAttrEditor and
        // updateFormatEditorPanel both read, so the attribute controls are disabled instead.
        if (model.getSize() > 0) {
            enableAttrEditor(true);
            updateAttrEditor();
            updateFormatEditorPanel();
        } else {
            enableAttrEditor(false);
        }
        userChange = true;
    }

    private void updateAttrEditor() {
        if (selectedProfile == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        GuiEntry<Integer, String> entry = (GuiEntry<Integer, String>) attributeComboBox.getSelectedItem();
        initAttributeField(entry.key, "displayName", attrDisplayNameField);
        initAttributeField(entry.key, "displayUnits", attrUnitsField);
    }

    private void initAttributeField(int attrID, String attrKey, JTextField source) {
        // Black when the profile holds attrKey for this attribute, gray otherwise. The text comes
        // from getAttributeProperties in both cases.
        if (selectedProfile.containsAttributeFor(attrID, attrKey)) {
            source.setForeground(Color.BLACK);
        } else {
            source.setForeground(Color.GRAY);
        }
        source.setText(selectedProfile.getAttributeProperties(attrID).getProperty(attrKey));
    }

    private void handleAttributeFieldChange(String attrKey, JTextField source) {
        // The value is now held by the profile itself, so the field shows black at once.
        source.setForeground(Color.BLACK);
        @SuppressWarnings("unchecked")
        GuiEntry<Integer, String> attrEntry = (GuiEntry<Integer, String>) attributeComboBox.getSelectedItem();

        // The whole current text is stored on each caret event. isToRemove false keeps the profile
        // on commit.
        selectedProfile.setAttribute(attrEntry.key, attrKey, source.getText());
        isToRemove = false;
    }

    private void updateFormatEditorPanel() {
        if (selectedProfile == null) {
            return;
        }
        DisplayValueFactoryImpl factory = DisplayValueFactoryImpl.getInstance();
        // Category names follow the HashMap's key order, which is not sorted.
        HashMap<String, HashSet<GuiEntry<String, String>>> categoryMap = factory.getCategoryList();
        final String[] categoryListData = categoryMap.keySet().toArray(new String[0]);
        ListModel model = new AbstractListModel() {
            @Override
            public int getSize() {
                return categoryListData.length;
            }

            @Override
            public Object getElementAt(int i) {
                return categoryListData[i];
            }
        };
        // JList.setModel clears the selection, so categoryListValueChanged first sees no selection
        // and updateFormatList returns. The setSelectedValue below then fills the format list.
        categoryList.setModel(model);

        @SuppressWarnings("unchecked")
        GuiEntry<Integer, String> entry = (GuiEntry<Integer, String>) attributeComboBox.getSelectedItem();
        // Selects the category of the stored displayValue, or the one factory.getCategory returns
        // for null when the attribute has none. The true argument also scrolls the category into
        // view.
        if (selectedProfile.containsAttributeFor(entry.key, "displayValue")) {
            categoryList.setSelectedValue(factory.getCategory(selectedProfile.getAttributeProperties(entry.key).getProperty("displayValue")), true);
        } else {
            categoryList.setSelectedValue(factory.getCategory(null), true);
        }
    }

    private void updateFormatList() {
        // Null while setModel has cleared the selection.
        final String categoryName = (String) categoryList.getSelectedValue();
        if (categoryName == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        final GuiEntry<String, String>[] formatListData = (GuiEntry<String, String>[]) DisplayValueFactoryImpl.getInstance().getCategoryList().get(categoryName).toArray(new GuiEntry[0]);
        ListModel model = new AbstractListModel() {
            @Override
            public int getSize() {
                return formatListData.length;
            }

            @Override
            public Object getElementAt(int i) {
                return formatListData[i];
            }
        };
        // setModel clears the selection; formatListValueChanged then sees a null entry and stores
        // nothing.
        formatList.setModel(model);

        @SuppressWarnings("unchecked")
        GuiEntry<Integer, String> entry = (GuiEntry<Integer, String>) attributeComboBox.getSelectedItem();
        // Reselects the stored format when this category contains it.
        if (selectedProfile.containsAttributeFor(entry.key, "displayValue")) {
            String s = selectedProfile.getAttributeProperties(entry.key).getProperty("displayValue");
            for (GuiEntry<String, String> data : formatListData) {
                if (data.key != null && data.key.equals(s)) {
                    formatList.setSelectedValue(data, true);
                    return;
                }
            }
        }
        // Otherwise the first format is picked. When the user chose the category, userChange is
        // true and formatListValueChanged stores this first format at once; during a load nothing
        // is stored.
        formatList.setSelectedIndex(0);
    }

    private void enableSensorEditor(boolean b) {
        // jLabel7's enabled state stands for the whole sensor group; a matching state means there
        // is nothing to change.
        if (b == jLabel7.isEnabled()) {
            return;
        }
        JComponent[] comps = {resetButton, jLabel7, sensorDisplayNameTextField};
        for (JComponent c : comps) {
            c.setEnabled(b);
        }
        // Also switches the attribute controls, so disabling the sensor disables the whole form.
        enableAttrEditor(b);
    }

    private void enableAttrEditor(boolean b) {
        // jLabel3's enabled state stands for all the attribute controls listed below.
        if (b == jLabel3.isEnabled()) {
            return;
        }
        JComponent[] comps = {jLabel3, attributeComboBox, jTabbedPane1, jLabel4, attrDisplayNameField, jLabel5, attrUnitsField, jLabel1, categoryList, jLabel2, formatList};
        for (JComponent c : comps) {
            c.setEnabled(b);
        }
    }
}
