/*
 * Shows a titled panel of chosen sensor attributes, where each item has name, value and unit
 * labels filled from a data storage. Items live in panelItems, and ItemModel keeps two handler
 * lists in the same order, so position i in each list refers to item i. ItemModel also shares one
 * storage handler and one profile handler per storage ID among all items using that storage.
 * Adding or removing an item, a profile change and a view time change all trigger a refresh.
 * updateLabels takes names and units from the profile, and updateValues queries each storage once
 * for its items' values at a timestamp.
 */
package org.welredor.numeric.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

import org.welredor.api.AttrVal;
import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageUtils;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.view.JHierarchyRegistredListener;
import org.welredor.api.view.JViewTimeListener;
import org.welredor.api.view.ViewTime;
import org.welredor.numeric.editor.CustomSensorItemsEditorGUI;
import org.welredor.util.LocatorDialog;
import org.welredor.util.datastorage.DataStorageDefaultModelHandler;
import org.welredor.util.datastorage.DataStorageProfileHandler;
import org.openide.util.NbBundle;

public final class CustomSensorUI extends GUINumeric {

    /**
     * Items in display order. Position i here matches position i in ItemModel's handler lists, and
     * addPanelItem and removePanelItem keep the two in step.
     */
    private ArrayList<GUIPanelItem> panelItems = new ArrayList<GUIPanelItem>();
    private ItemModel itemModel;

    public CustomSensorUI() {
        this("");
    }

    public CustomSensorUI(String title) {
        super();

        setTitleText(title);
        // The action holds this panel only through a WeakReference.
        addSettingsActionListener(new CustomItemsEditorAction(new WeakReference(this)));
        // A profile change can alter names, units and how values are formatted, so it refreshes
        // both labels and values.
        itemModel = new ItemModel(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                updateLabels();
                updateValues();
            }
        });
        addRegistryListener(itemModel);
        // The event's new value is the view time as a Long; only the values are redrawn for that
        // time, and the labels stay as they are.
        addRegistryListener(new JViewTimeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                updateValues(((Long) evt.getNewValue()).longValue());
            }
        });
    }

    /**
     * An item already present by equals is ignored. itemModel.add appends handler entries for the
     * item before the item itself is appended, so both lists keep the same length and order.
     */
    public void addPanelItem(GUIPanelItem item) {
        if (panelItems.contains(item)) {
            return;
        }
        itemModel.add(item.getDataStorageID());
        panelItems.add(item);
        updateLabels();
        updateValues();
        itemCountChanged();
    }

    /**
     * The item must be in the list, since indexOf returns -1 otherwise and remove(-1) throws. The
     * same position is then removed from ItemModel so the lists stay aligned.
     */
    public void removePanelItem(GUIPanelItem item) {
        int pos = panelItems.indexOf(item);
        panelItems.remove(pos);
        itemModel.remove(pos, item.getDataStorageID());
        updateLabels();
        updateValues();
        itemCountChanged();
    }

    /**
     * Linear scan that returns the first item matching both IDs, or null if none matches.
     */
    public GUIPanelItem getPanelItem(long dataStorageID, int attrID) {
        for (GUIPanelItem item : panelItems) {
            if (item.getDataStorageID() == dataStorageID && item.getAttributeID() == attrID) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        itemCountChanged();
    }

    /**
     * Returns the backing list itself, not a copy. Changes should go through addPanelItem and
     * removePanelItem so that ItemModel stays aligned with it.
     */
    @Override
    public List<GUIPanelItem> getPanelItems() {
        return panelItems;
    }

    @Override
    public List<AbstractAction> getActions() {
        // Creates a new action on each call, holding the panel weakly like the settings listener
        // does.
        final ArrayList<AbstractAction> ret = new ArrayList();
        ret.add(new CustomItemsEditorAction(new WeakReference(this)));
        return ret;
    }

    /**
     * itemPos is a position in panelItems. The handler at that position is the one shared by all
     * items with that storage ID.
     */
    private DataStorageProfile getDataStorageProfile(int itemPos) {
        return itemModel.getDataStorageProfileFor(itemPos);
    }

    private DataStorage getDataStorage(int itemPos) {
        return itemModel.getDataStorageFor(itemPos);
    }

    /**
     * The label reads and writes the panel title, so setting the label's text renames the panel
     * and the label never holds text of its own.
     */
    public JLabel interAPIgetCustomLabel() {
        return new JLabel(getTitleText()) {

            public String getText() {
                return CustomSensorUI.this.getTitleText();
            }

            public void setText(String text) {
                CustomSensorUI.this.setTitleText(text);
            }
        };
    }

    /**
     * Groups items by data storage so each profile is fetched once. Example: IDs [5,7,5]: i=0
     * handles 0 and 2, i=1 handles 1, and i=2 is skipped. When there is no profile, or it has no
     * entry for an attribute, the label keeps its old text.
     */
    void updateLabels() {
        final List<GUIPanelItem> items = getPanelItems();
        final int length = items.size();
        final boolean[] updated = new boolean[length];

        for (int i = 0; i < length; i++) {
            if (updated[i]) {
                continue;
            }
            long dataStorageID = items.get(i).getDataStorageID();
            DataStorageProfile dsp = getDataStorageProfile(i);
            // Without a profile the labels keep their text, as updateValues leaves the values.
            if (dsp == null) {
                continue;
            }
            // Starting at i is enough, because any earlier item with this ID would already have
            // marked item i as updated.
            for (int j = i; j < length; j++) {
                GUIPanelItem item = items.get(j);
                if (dataStorageID == item.getDataStorageID()) {
                    DataStorageProfile.AttributePropertyMap attr = dsp.getAttributeProperties(item.getAttributeID());
                    if (attr != null) {
                        item.attributeName.setText(attr.getProperty("displayName") + " ");
                        item.unit.setText(attr.getProperty("displayUnits") + " ");
                    }
                    updated[j] = true;
                }
            }
        }
    }

    /**
     * Uses the current global view time.
     */
    void updateValues() {
        updateValues(ViewTime.getDefault().getViewTime());
    }

    /**
     * Groups items the same way as updateLabels, but queries each storage once for all its items'
     * attributes at the timestamp. Example: storage IDs [5,7,5] with attributes [1,2,3]. At i=0,
     * items 0 and 2 are collected and [1,3] is queried, so viewVal[0] belongs to attribute 1 and
     * viewVal[1] to attribute 3. At i=1, [2] is queried, and i=2 is skipped.
     */
    void updateValues(long timestamp) {
        final List<GUIPanelItem> items = getPanelItems();
        final int length = items.size();
        final boolean[] updated = new boolean[length];

        for (int i = 0; i < length; i++) {
            if (updated[i]) {
                continue;
            }
            long dataStorageID = items.get(i).getDataStorageID();
            DataStorage ds = getDataStorage(i);
            DataStorageProfile dsp = getDataStorageProfile(i);
            // Items whose storage or profile is not available stay unmarked and get "---" in the
            // final loop.
            if (ds == null || dsp == null) {
                continue;
            }
            final ArrayList<GUIPanelItem> dsItems = new ArrayList<GUIPanelItem>();

            for (int index = i; index < length; index++) {
                GUIPanelItem item = items.get(index);
                if (dataStorageID == item.getDataStorageID()) {
                    dsItems.add(item);
                }
            }
            int[] attrIDs = new int[dsItems.size()];
            for (int index = 0; index < attrIDs.length; index++) {
                attrIDs[index] = dsItems.get(index).getAttributeID();
            }
            AttrVal[] viewVal = DataStorageUtils.getAttributeViewValue(ds, attrIDs, timestamp);
            for (int index = 0; index < attrIDs.length; index++) {
                GUIPanelItem item = dsItems.get(index);
                // A null query result sets "---" on every item of this storage.
                if (viewVal == null) {
                    item.value.setText("---");
                } else {
                    item.value.setText(dsp.getAttributeDisplayValue(item.getAttributeID(), viewVal[index]) + " ");
                }
                // Marks the item by its position in items, as found by indexOf, which returns the
                // first equal element.
                updated[items.indexOf(item)] = true;
            }
        }
        // Any item not reached above shows "---" instead of keeping its old value.
        for (int i = 0; i < length; i++) {
            if (!updated[i]) {
                items.get(i).value.setText("---");
            }
        }
    }

    /**
     * Tracks the handlers both per storage and per position. dsMap and dsProfileMap hold one
     * handler per storage ID. dsHandlers and dsProfileHandlers hold one entry per panel item, in
     * item order, and repeat the shared handler when several items use the same storage.
     */
    private static final class ItemModel implements JHierarchyRegistredListener {

        private HashMap<Long, DataStorageDefaultModelHandler> dsMap = new HashMap();
        private HashMap<Long, DataStorageProfileHandler> dsProfileMap = new HashMap();
        private ArrayList<DataStorageDefaultModelHandler> dsHandlers = new ArrayList();
        private ArrayList<DataStorageProfileHandler> dsProfileHandlers = new ArrayList();
        /**
         * Passed to every profile handler this model creates; CustomSensorUI supplies one that
         * refreshes labels and values.
         */
        private final PropertyChangeListener profileChangeHandler;

        public ItemModel(PropertyChangeListener profileChangeHandler) {
            this.profileChangeHandler = profileChangeHandler;
        }

        /**
         * Registers the listeners of the handlers by walking the per-item lists.
         */
        public void registerListener() {
            for (DataStorageDefaultModelHandler dsHandler : dsHandlers) {
                dsHandler.registerListener();
            }
            for (DataStorageProfileHandler dsProfileHandler : dsProfileHandlers) {
                dsProfileHandler.registerListener();
            }
        }

        public void unregisterListener() {
            for (DataStorageDefaultModelHandler dsHandler : dsHandlers) {
                dsHandler.unregisterListener();
            }
            for (DataStorageProfileHandler dsProfileHandler : dsProfileHandlers) {
                dsProfileHandler.unregisterListener();
            }
        }

        /**
         * A storage ID seen for the first time gets new handlers, which register their listeners
         * at once. A known ID appends the existing handlers, so all items on one storage share
         * them.
         */
        public void add(long dataStorageID) {
            if (!dsMap.containsKey(dataStorageID)) {
                DataStorageDefaultModelHandler newDsHandler = new DataStorageDefaultModelHandler(dataStorageID);
                dsMap.put(dataStorageID, newDsHandler);
                dsHandlers.add(dsMap.get(dataStorageID));
                newDsHandler.registerListener();
            } else {
                dsHandlers.add(dsMap.get(dataStorageID));
            }
            if (!dsProfileMap.containsKey(dataStorageID)) {
                DataStorageProfileHandler newDsProfileHandler = new DataStorageProfileHandler(dataStorageID, profileChangeHandler);
                dsProfileMap.put(dataStorageID, newDsProfileHandler);
                dsProfileHandlers.add(dsProfileMap.get(dataStorageID));
                newDsProfileHandler.registerListener();
            } else {
                dsProfileHandlers.add(dsProfileMap.get(dataStorageID));
            }
        }

        /**
         * itemPos must be the item's position in panelItems. The entry is removed first, and then
         * an identity scan of the remaining entries decides whether it had the last user. Example:
         * with IDs [5,7,5], removing position 0 leaves [7,5], so storage 5's handler stays
         * registered. Removing that remaining 5 later drops it from the map and unregisters it.
         */
        public void remove(int itemPos, long dataStorageID) {
            DataStorageDefaultModelHandler removedDsHandler = dsHandlers.get(itemPos);
            dsHandlers.remove(itemPos);
            if (needToRemoveFromDsMap(removedDsHandler)) {
                dsMap.remove(dataStorageID);
                removedDsHandler.unregisterListener();
            }

            DataStorageProfileHandler removedDsProfileHandler = dsProfileHandlers.get(itemPos);
            dsProfileHandlers.remove(itemPos);
            if (needToRemoveFromDsProfileMap(removedDsProfileHandler)) {
                dsProfileMap.remove(dataStorageID);
                removedDsProfileHandler.unregisterListener();
            }
        }

        public DataStorage getDataStorageFor(int itemPos) {
            return dsHandlers.get(itemPos).getDataStorage();
        }

        public DataStorageProfile getDataStorageProfileFor(int itemPos) {
            return dsProfileHandlers.get(itemPos).getProfile();
        }

        /**
         * Compares by identity, because the same handler object is repeated in the list; returns
         * true when no copy of it remains.
         */
        private boolean needToRemoveFromDsMap(DataStorageDefaultModelHandler removedDsHandler) {
            for (DataStorageDefaultModelHandler dsHandler : dsHandlers) {
                if (dsHandler == removedDsHandler) {
                    return false;
                }
            }
            return true;
        }

        private boolean needToRemoveFromDsProfileMap(DataStorageProfileHandler removedDsProfileHandler) {
            for (DataStorageProfileHandler dsHandler : dsProfileHandlers) {
                if (dsHandler == removedDsProfileHandler) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Opens the items editor for its panel, which it reaches only through a Reference.
     */
    public static final class CustomItemsEditorAction extends AbstractAction implements ActionListener {

        private Reference<CustomSensorUI> customPanelRef;

        public CustomItemsEditorAction(Reference<CustomSensorUI> customPanelRef) {
            super(NbBundle.getMessage(CustomItemsEditorAction.class, "CTL_CustomSensorUI.CustomItemsEditorAction"));
            this.customPanelRef = customPanelRef;
        }

        /**
         * Does nothing if the panel has been collected. Otherwise it shows the editor in a
         * non-dialog panel, titled with the action's own name.
         */
        public void actionPerformed(ActionEvent e) {
            CustomSensorUI customPanel = customPanelRef.get();
            if (customPanel == null) {
                return;
            }
            LocatorDialog.Panel.showNonDialogPanel(new CustomSensorItemsEditorGUI(customPanel),
                    NbBundle.getMessage(CustomItemsEditorAction.class, "CTL_CustomSensorUI.CustomItemsEditorAction"));
        }

        /**
         * The action counts as enabled whenever a reference was given, even if the panel behind it
         * has since been collected.
         */
        @Override
        public boolean isEnabled() {
            return customPanelRef != null;
        }
    }
}
