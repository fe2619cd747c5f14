/*
 * Keeps a reference to the opened data storage with the given ID. registerListener looks the
 * storage up in the DataStorageManager and listens on the DataStorage registry. Open and close
 * events for that ID then set or clear the reference until unregisterListener is called.
 */
package org.welredor.util.datastorage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.api.view.JHierarchyRegistredListener;

/**
 * Tracks the opened data storage of one ID while registered: null while it is closed.
 */
public class DataStorageDefaultModelHandler implements JHierarchyRegistredListener, PropertyChangeListener {

    private final long dataStorageID;
    /**
     * Volatile because registry events write it while other threads may read it through
     * getDataStorage.
     */
    private volatile DataStorage dataStorage;

    public DataStorageDefaultModelHandler(long dataStorageID) {
        this.dataStorageID = dataStorageID;
    }

    public DataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public void registerListener() {
        DataStorage.Registry registry = DataStorage.getRegistry();
        // Removing first keeps a second registerListener call from adding this listener twice.
        registry.removePropertyChangeListener(this);
        registry.addPropertyChangeListener(this);
        DataStorage ds = DataStorageManager.getDefault().find(dataStorageID);
        // A storage that exists but is not opened counts as closed, so the reference starts as
        // null.
        dataStorage = ds != null && ds.isOpened() ? ds : null;
    }

    @Override
    public void unregisterListener() {
        DataStorage.getRegistry().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events that carry no DataStorage as the new value, or that are about another ID, are
        // ignored.
        if (!(evt.getNewValue() instanceof DataStorage)
                || ((DataStorage) evt.getNewValue()).getID() != dataStorageID) {
            return;
        }
        if (DataStorage.Registry.PROP_DS_OPENED.equals(evt.getPropertyName())) {
            dataStorage = (DataStorage) evt.getNewValue();
        } else if (DataStorage.Registry.PROP_DS_CLOSED.equals(evt.getPropertyName())) {
            dataStorage = null;
        }
    }
}
