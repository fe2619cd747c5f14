package org.welredor.util.editors;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileManager;
import org.welredor.api.profile.UserProfileGroup;
import org.welredor.util.GuiEntry;
import org.welredor.util.GuiEntry.Strings;
import org.openide.util.NbBundle;

/**
 * A superclass for attribute tab panels.
 * It provides common infrastructure to switch between data profile specific attribute
 * definitions and items selected by the user.
 */
public abstract class AbstractAttributeTabPanel extends JPanel {
    private final String SELECTED_ITEM = NbBundle.getMessage(
	AbstractAttributeTabPanel.class, "AbstractAttributeTabPanel.combobox.selectedItems");
    /**
     * Key and value are both the localized label, so the key doubles as the card name.
     */
    private final GuiEntry.Strings SELECTED_ITEM_ENTRY =
	    new GuiEntry.Strings(SELECTED_ITEM, SELECTED_ITEM);
    private JPanel attrTabInnerCards;
    private JComboBox dataStorageComboBoxChooser;
    private JCheckBox showInactiveCheckBox;

    /**
     * Creating a new AbstractAttributeTabPanel.
     */
    public AbstractAttributeTabPanel() {
	initComponents();
	// The selected-items card is added first, so CardLayout shows it at start. This matches the
	// first combo entry added in initAttributesTabPanel. It must run after initComponents, which
	// creates attrTabInnerCards.
	updateSelectedItems();
	initAttributesTabPanel();
    }

    /**
     * Return all attributes that have been selected by the user. These items are
     * independent of the currently activated data storage profiles.
     * @return the list of user selected attributes
     */
    public abstract List<Component> getSelectedItems();

    /**
     * Return all attributes for the given data storage profile.
     * @param profile the data storage profile
     * @return the list of profile specific attributes
     */
    public abstract List<Component> getItemsFor(DataStorageProfile profile);

    /**
     * Initialize components of this panel.
     */
    private void initComponents() {
	dataStorageComboBoxChooser = new JComboBox();
	showInactiveCheckBox = new JCheckBox();
	attrTabInnerCards = new JPanel();

	// The listener is attached before the model is filled, so the elements and selection that
	// initAttributesTabPanel adds also reach the handler.
	dataStorageComboBoxChooser.addItemListener(new ItemListener() {
	    @Override
	    public void itemStateChanged(ItemEvent evt) {
		dataStorageComboBoxChooserItemStateChanged(evt);
	    }
	});

	showInactiveCheckBox.setText(NbBundle.getMessage(AbstractAttributeTabPanel.class,
		"AbstractAttributeTabPanel.showInactiveCheckBox.text")); // NOI18N
	showInactiveCheckBox.addItemListener(new ItemListener() {
	    @Override
	    public void itemStateChanged(ItemEvent evt) {
		showInactiveCheckBoxItemStateChanged(evt);
	    }
	});

	attrTabInnerCards.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
	attrTabInnerCards.setLayout(new CardLayout());

	final GroupLayout layout = new GroupLayout(this);
	this.setLayout(layout);
	layout.setHorizontalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
		.addContainerGap()
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
		.addComponent(attrTabInnerCards, GroupLayout.Alignment.LEADING,
			GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
		.addGroup(layout.createSequentialGroup()
		.addComponent(dataStorageComboBoxChooser, 0, 247, Short.MAX_VALUE)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addComponent(showInactiveCheckBox)))
		.addContainerGap())
	);
	layout.setVerticalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(layout.createSequentialGroup()
		.addContainerGap()
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		.addComponent(dataStorageComboBoxChooser, GroupLayout.PREFERRED_SIZE,
			GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		.addComponent(showInactiveCheckBox))
		.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
		.addComponent(attrTabInnerCards, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
		.addContainerGap())
	);
    }

    /**
     * Action handler for changing the current item in the {@link #dataStorageComboBoxChooser}.
     * Depending on which element has been selected we have the either show a panel
     * with the selected user attributes or the attributes for the selected data
     * storage profile.
     * @param evt the item event
     */
    private void dataStorageComboBoxChooserItemStateChanged(ItemEvent evt) {
	final CardLayout cl = (CardLayout) attrTabInnerCards.getLayout();
	// The listener does not check getStateChange, so this runs for both DESELECTED and SELECTED
	// events, with getItem being the item of that event.
	final Strings tabName = (Strings) evt.getItem();

	if (tabName.value.equals(SELECTED_ITEM)) {
	    updateSelectedItems();
	} else {
	    // The card is rebuilt on every selection, so it shows fresh components from getItemsFor.
	    updatePanelFor(tabName.key);
	}
	// Card names equal the entry keys: SELECTED_ITEM for the selected-items card and the profile
	// ID string for profile cards.
	cl.show(attrTabInnerCards, tabName.key);
    }

    /**
     * Action handler for selecting the showInactiveCheckBox. We just
     * redraw the panel, this will introduce a correct filter for inactive
     * data storage profiles.
     * @param evt ignored
     */
    private void showInactiveCheckBoxItemStateChanged(ItemEvent evt) {
	// Rebuild the whole combo box and all cards so the inactive filter takes effect. The current
	// selection is kept by key.
	initAttributesTabPanel();
    }

    /**
     * Initialize this panel. The panel comprises a selection of the data
     * storage profiles of the activated user profile group. The attributes
     * of the selected element are displayed in a separate card.
     */
    private void initAttributesTabPanel() {
	// Remember the previous choice so a rebuild keeps it. On the first call the combo has no model
	// content yet, so the selected-items entry is used.
	Object selectedItem = dataStorageComboBoxChooser.getSelectedItem();
	Strings selection = SELECTED_ITEM_ENTRY;
	if (selectedItem != null) {
	    selection = (Strings) selectedItem;
	}
	final DefaultComboBoxModel model = new DefaultComboBoxModel();
	dataStorageComboBoxChooser.setModel(model);
	model.addElement(SELECTED_ITEM_ENTRY);

	final DataStorageProfile[] profiles = UserProfileGroup.getRegistry()
		.getActivated().getDataStorageProfiles()
		.values().toArray(new DataStorageProfile[0]);
	// Sort by display name so the combo lists profiles in order. compareTo is case-sensitive.
	Arrays.sort(profiles, new Comparator<DataStorageProfile>() {
	    @Override
	    public int compare(DataStorageProfile o1, DataStorageProfile o2) {
		return o1.getDataStorageDisplayName().compareTo(o2.getDataStorageDisplayName());
	    }
	});

	// Add an entry for each data storage profile. If the showInactiveCheckbox
	// is not checked, we have to filter out each profile that is not currently
	// connected to a data provider.
	final boolean showInactive = showInactiveCheckBox.isSelected();
	final DataStorageManager manager = DataStorageManager.getDefault();
	for (DataStorageProfile profile : profiles) {
	    if (showInactive || manager.find(profile.getDataStorageID()) != null) {
		final Strings profileEntry = new Strings(
			String.valueOf(profile.getDataStorageID()), profile.getDataStorageDisplayName());
		model.addElement(profileEntry);
		// Match by key (the profile ID), not by instance, because every rebuild creates new
		// Strings entries. If the previous profile is now filtered out, the first element
		// (selected items) stays selected.
		if (profileEntry.key.equals(selection.key)) {
		    model.setSelectedItem(profileEntry);
		}
		final JPanel card = new JPanel();
		card.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		card.setLayout(new BoxLayout(card, BoxLayout.PAGE_AXIS));
		for (Component c : getItemsFor(profile)) {
		    card.add(c);
		}
		addCard(attrTabInnerCards, card, profileEntry.key);
	    }
	}
    }

    /**
     * Update the panel with the list of currently selected items/attributes.
     */
    private void updateSelectedItems() {
	final JPanel selectedItemsCard = new JPanel();
	selectedItemsCard.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
	selectedItemsCard.setLayout(new BoxLayout(selectedItemsCard, BoxLayout.PAGE_AXIS));
	for (Component c : getSelectedItems()) {
	    selectedItemsCard.add(c);
	}
	// Registered under SELECTED_ITEM, which equals SELECTED_ITEM_ENTRY.key, so cl.show finds this
	// card.
	addCard(attrTabInnerCards, selectedItemsCard, SELECTED_ITEM);
    }

    /**
     * Update the panel with the data storage profile specific attributes
     * of the given profile.
     * @param key the data storage ID of the profile
     */
    private void updatePanelFor(final String key) {
	final JPanel card = new JPanel();
	card.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
	card.setLayout(new BoxLayout(card, BoxLayout.PAGE_AXIS));
	final DataStorageProfile profile = ProfileManager.getDefault()
		.find(Long.parseLong(key));
	for (Component c : getItemsFor(profile)) {
	    card.add(c);
	}
	addCard(attrTabInnerCards, card, key);
    }

    /**
     * Adds the card to a CardLayout panel under its name, in place of the card that had the name
     * before, so rebuilt cards do not pile up. A replaced card that was showing is followed by the
     * new one.
     */
    public static void addCard(final JPanel cards, final JPanel card, final String name) {
	card.setName(name);
	boolean shown = false;
	for (Component c : cards.getComponents()) {
	    if (name.equals(c.getName())) {
		shown = c.isVisible();
		cards.remove(c);
	    }
	}
	cards.add(card, name);
	if (shown) {
	    ((CardLayout) cards.getLayout()).show(cards, name);
	}
    }
}
