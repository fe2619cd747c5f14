/*
 * Binds one attribute of a data storage, identified by numeric IDs, to a stroke and color for
 * plotting, and reads its value at a given timestamp. The storage is looked up lazily on first use
 * and then cached. A registry listener clears that cache when a "tcClosed" event names the cached
 * storage, so the next read looks it up again. Display name and units come from the profile
 * manager instead, independent of the cached storage.
 */
package org.welredor.graph;

import java.awt.Color;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.welredor.api.AttrVal;
import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.api.datastorage.DataStorageUtils;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileManager;
import org.openide.util.WeakListeners;

public class AbstractGraphItem implements GraphItem {

    protected final long datastorageID;
    protected final int attrID;
    private Stroke stroke;
    private Color color;
    private AttrVal lastViewValue = null;
    private DataStorage dataStorage = null;
    /**
     * Held in a field because the registry only receives a weak wrapper around it; the field keeps
     * the handler reachable for as long as this item is.
     */
    private final PropertyChangeListener dsRegistryHandler = new DataStorageRegistryListener();

    public AbstractGraphItem(long datastorageID, int attrID, Stroke s, Color c) {
        this.datastorageID = datastorageID;
        this.attrID = attrID;
        this.stroke = s;
        this.color = c;

        final DataStorage.Registry dsRegistry = DataStorage.getRegistry();
        // Registering through WeakListeners lets the registry drop this item once nothing else
        // references it, without an explicit unregister call.
        dsRegistry.addPropertyChangeListener(WeakListeners.propertyChange(this.dsRegistryHandler, dsRegistry));
    }

    @Override
    public synchronized AttrVal getViewValue(long timestamp) {
        if (this.isValid()) {
            // The result is also remembered in lastViewValue; an unresolvable storage or a missing
            // attribute yields null.
            this.lastViewValue = DataStorageUtils.getAttributeViewValue(this.dataStorage, this.attrID, timestamp);
        } else {
            this.lastViewValue = null;
        }
        return this.lastViewValue;
    }

    /**
     * Resolves the data storage lazily; it is only kept when it contains the attribute.
     */
    private boolean isValid() {
        if (this.dataStorage == null) {
            this.dataStorage = DataStorageManager.getDefault().find(this.datastorageID);
            if (this.dataStorage == null) {
                return false;
            }
            // A storage that lacks the attribute is not cached, so each later call repeats the
            // lookup.
            if (this.dataStorage.getDefaultDataStorageModel().getAttributes().get(this.attrID) == null) {
                this.dataStorage = null;
                return false;
            }
        }
        return true;
    }

    synchronized void invalidate() {
        this.dataStorage = null;
    }

    public synchronized DataStorage.AttributeDescriptor getAttributeDescriptor() {
        if (this.isValid()) {
            return this.dataStorage.getDefaultDataStorageModel().getAttributes().get(this.attrID);
        }
        return null;
    }

    @Override
    public long getDataStorageID() {
        return this.datastorageID;
    }

    @Override
    public int getAttributeID() {
        return this.attrID;
    }

    @Override
    public String getName() {

        // Without a profile the name falls back to the two IDs, e.g. storage 42 and attribute 7
        // give "42 7".
        DataStorageProfile profile = ProfileManager.getDefault().find(datastorageID);

        if (profile == null) {
            return String.valueOf(datastorageID) + " " + String.valueOf(attrID);
        }

        DataStorageProfile.AttributePropertyMap attr = profile.getAttributeProperties(attrID);
        return profile.getDataStorageDisplayName() + " " + attr.getProperty("displayName");
    }

    @Override
    public String getUnits() {

        DataStorageProfile profile = ProfileManager.getDefault().find(datastorageID);

        if (profile == null) {
            return "";
        }
        DataStorageProfile.AttributePropertyMap attr = profile.getAttributeProperties(attrID);
        return attr.getProperty("displayUnits");
    }

    private final class DataStorageRegistryListener implements PropertyChangeListener {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("tcClosed")) {
                // Compared by identity, so only the exact cached instance triggers invalidation;
                // events for other storages are ignored.
                if (evt.getNewValue() == AbstractGraphItem.this.dataStorage) {
                    AbstractGraphItem.this.invalidate();
                }
            }
        }
    }
}
