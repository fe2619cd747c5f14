/*
 * Builds a panel with a single-selection list of ProfileNode entries and a column of buttons. New,
 * save and duplicate ask for a name, create the matching node, then reload the list and select the
 * new profile by ID. Delete removes the selected profile and reloads the list. Load closes the
 * window with OK set, while close leaves the option as it is. A caller such as
 * OpenProfileManagerAction reads getSelectedProfileGroup after the window closes to learn the
 * choice.
 */
package org.welredor.core.ui.profile;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.welredor.api.profile.ProfileNode;
import org.welredor.util.LocatorDialog;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Lists the stored profiles and creates, saves, duplicates and deletes them; "load" closes the
 * window with the chosen profile selected.
 *
 * @see OpenProfileManagerAction
 */
public class ProfileManager extends LocatorDialog.StandAlonePanel {

    /**
     * The list shows ProfileNode objects directly, and the renderer shows their display names.
     */
    private final DefaultListModel model = new DefaultListModel();
    private final JList profileList = new JList(model);

    public ProfileManager() {
        super();
        setLayout(new BorderLayout(7, 7));
        setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        profileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // the width an empty list has, whatever the names are
        profileList.setFixedCellWidth(256);
        profileList.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            @Override
            public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Every element of the model is a ProfileNode, so the cast holds. The display name
                // replaces toString as the shown text.
                return super.getListCellRendererComponent(list, ((ProfileNode) value).getDisplayName(), index, isSelected, cellHasFocus);
            }
        });
        add(new JScrollPane(profileList), BorderLayout.CENTER);

        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.add(button("ProfileManager.newButton.text", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String name = askName(null);
                if (name != null) {
                    // The new node is selected by its ID after the list is reloaded, and left
                    // unselected if no entry with that ID appears.
                    select(ProfileNode.createEmptyNode(name));
                }
            }
        }));
        buttons.add(button("ProfileManager.saveButton.text", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ProfileNode selected = getSelectedProfileGroup();
                // Saving offers the selected profile's ID as the starting name, so accepting it
                // unchanged saves the current state under that profile.
                String name = askName(selected == null ? null : selected.getProfileID());
                if (name != null) {
                    select(ProfileNode.createCurrentNode(name));
                }
            }
        }));
        buttons.add(button("ProfileManager.duplicateButton.text", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ProfileNode selected = getSelectedProfileGroup();
                // Without a selection there is nothing to copy, so no name is asked for.
                String name = selected == null ? null : askName(null);
                if (name != null) {
                    select(ProfileNode.createDuplicateNode(selected, name));
                }
            }
        }));
        buttons.add(button("ProfileManager.deleteButton.text", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ProfileNode selected = getSelectedProfileGroup();
                if (selected != null) {
                    selected.delete();
                    // The list is rebuilt from ProfileNode.getProfileNodeList, so the deleted
                    // profile disappears and the selection is cleared.
                    refresh();
                }
            }
        }));
        buttons.add(button("ProfileManager.loadButton.text", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (getSelectedProfileGroup() != null) {
                    // OK is set only when a profile is selected, so a caller can tell load apart
                    // from close.
                    setSelectedOption(OK_OPTION);
                    closeViewWindow();
                }
            }
        }));
        buttons.add(button("ProfileManager.closeButton.text", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                closeViewWindow();
            }
        }));
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        add(east, BorderLayout.EAST);
        // The list is filled once at construction; after that, only the button actions reload it.
        refresh();
    }

    /**
     * The profile chosen in the list, or null.
     */
    public ProfileNode getSelectedProfileGroup() {
        return (ProfileNode) profileList.getSelectedValue();
    }

    private JButton button(String key, ActionListener l) {
        JButton b = new JButton();
        Mnemonics.setLocalizedText(b, NbBundle.getMessage(ProfileManager.class, key));
        b.addActionListener(l);
        return b;
    }

    private String askName(String initial) {
        ProfileSave panel = new ProfileSave();
        panel.setValue(initial);
        if (!LocatorDialog.Panel.showDialogPanel(panel, NbBundle.getMessage(ProfileManager.class, "ProfileManager.name.title"))) {
            return null;
        }
        String name = panel.getValue();
        // A cancelled dialog, a null name and a blank name all give null, which callers treat as
        // "do nothing". Otherwise the name is trimmed, so "  Race " becomes "Race".
        return name == null || name.trim().isEmpty() ? null : name.trim();
    }

    private void refresh() {
        model.clear();
        List<ProfileNode> nodes = ProfileNode.getProfileNodeList();
        for (ProfileNode node : nodes) {
            model.addElement(node);
        }
    }

    private void select(ProfileNode node) {
        // Reloading first makes sure the new node is in the model before it is searched for by ID.
        refresh();
        for (int i = 0; i < model.size(); i++) {
            if (((ProfileNode) model.get(i)).getProfileID().equals(node.getProfileID())) {
                // There is no break, so if two entries share the ID the later one ends up
                // selected.
                profileList.setSelectedIndex(i);
            }
        }
    }
}
