package org.welredor.core.ui.profile;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.welredor.api.profile.UserProfileGroup;
import org.openide.util.NbBundle;

/**
 * Requests profile from user.
 *
 */
public class ProfileSave extends JPanel {

    private String selectedValue;
    private JLabel jLabel1;
    private JComboBox profileGroupComboBox;

    public ProfileSave() {
        initComponents();
        initProfiles();
    }

    /**
     * Sets selected value.
     * @param selectedValue the profile group to select
     */
    public void setValue(String selectedValue) {
        // The combo box is editable, so a name that is not in the list is still shown, although it
        // is not added to the model.
        this.profileGroupComboBox.setSelectedItem(selectedValue);
    }

    /**
     * Returns selected value.
     * @return the selected profile group
     */
    public String getValue() {
        // Items and edited text are Strings. The editor holds the typed text even before it is
        // committed as the selected item; the result is null when nothing is selected or typed.
        return (String) this.profileGroupComboBox.getEditor().getItem();
    }

    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        profileGroupComboBox = new javax.swing.JComboBox();

        // The preferred size is fixed at 300 x 90, whatever the length of the label text.
        setPreferredSize(new Dimension(300, 90));

        jLabel1.setText(NbBundle.getMessage(ProfileSave.class, "ProfileSave.jLabel1.text")); // NOI18N

        // Editing is enabled so the user can type a new group name as well as pick an opened one.
        profileGroupComboBox.setEditable(true);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(10, 10, 10).addComponent(profileGroupComboBox, 0, 270, Short.MAX_VALUE)).addComponent(jLabel1)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(profileGroupComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(34, Short.MAX_VALUE)));
    }

    private void initProfiles() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        profileGroupComboBox.setModel(model);

        if (selectedValue != null) {
            model.addElement(selectedValue);
        }

        // sorted names of all opened profile groups
        TreeSet<String> sortedNames = new TreeSet<String>();
        // The TreeSet drops duplicate group IDs and orders them case-sensitively, putting
        // uppercase before lowercase. A null group ID would throw.
        Iterator<UserProfileGroup> profileItr = UserProfileGroup.getRegistry().getOpened().iterator();
        while (profileItr.hasNext()) {
            sortedNames.add(profileItr.next().getGroupID());
        }

        Iterator<String> keys = sortedNames.iterator();
        while (keys.hasNext()) {
            model.addElement(keys.next());
        }
    }
}
