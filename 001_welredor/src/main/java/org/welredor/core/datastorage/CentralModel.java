package org.welredor.core.datastorage;

import java.util.HashSet;
import java.util.Set;

import org.welredor.api.datastorage.DataStorage;

/**
 * Represents a central locator's database model that hold
 * references to all existing opened DataStorage instances.
 */
public class CentralModel {

    private Set<DataStorage> openSet;

    /**
     * Creates the model.
     */
    public CentralModel() {
        openSet = new HashSet<DataStorage> (10);
    }

    /**
     * Adds a DataStorage instance to a set of opened DataStorage instances
     * and notifies the manager about the opened storage.
     * @param ds a <code>DataStorage</code> instance to be stored.
     */
    public synchronized void add(DataStorage ds) {
        // The manager is notified even when ds was already in the set; the result of add is not
        // checked.
        openSet.add(ds);
        DataStorageManagerImpl.getInstance().notifyDataStorageOpened(ds);
    }

    /**
     * Removes a storage from a set of opened storages and notifies
     * the manager about the closed storage.
     * @param ds a <code>DataStorage</code> that is about to be removed.
     */
    public synchronized void remove(DataStorage ds) {
        // The closed notification is sent even if ds was never in the set.
        openSet.remove(ds);
        DataStorageManagerImpl.getInstance().notifyDataStorageClosed(ds);
    }

    /** Closes all opened storages. */
    public void clear() {
        // Iterating a snapshot lets close() change openSet without breaking this loop.
        DataStorage[] ds;
        synchronized (this) {
            ds = openSet.toArray(new DataStorage[0]);
        }
        for (int i = 0; i < ds.length; i++)
            ds[i].close();
    }

}
