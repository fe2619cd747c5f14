/*
 * Abstract service, found through the global Lookup, that opens, closes, finds and resets
 * storages, and caches the Registry on first request. Its protected notify helpers let subclasses
 * reach DataStorage's protected open and close callbacks.
 */
package org.welredor.api.datastorage;

import org.openide.util.Lookup;

public abstract class DataStorageManager {
    private DataStorage.Registry registry;

    public static final DataStorageManager getDefault() {
        return Lookup.getDefault().lookup(DataStorageManager.class);
    }

    /**
     * Synchronized so concurrent first calls resolve the registry once; a null result is looked up
     * again on the next call.
     */
    public synchronized DataStorage.Registry getRegistry() {
        if (registry != null) {
            return registry;
        }
        registry = this.componentRegistry();
        return registry;
    }

    protected DataStorage.Registry componentRegistry() {
        return Lookup.getDefault().lookup(DataStorage.Registry.class);
    }

    protected void dataStorageOpenNotify(DataStorage ds) {
        ds.dataStorageOpened();
    }

    protected void dataStorageCloseNotify(DataStorage ds) {
        ds.dataStorageClosed();
    }

    public abstract boolean persistenceQuestion();

    public abstract DataStorage find(long id);

    protected abstract void resetModel();

    protected abstract void dataStorageOpen(DataStorage ds);

    protected abstract void dataStorageClose(DataStorage ds);

    protected abstract void modelRequestActive(DataStorageModel dsm);

    protected abstract boolean dataStorageIsOpened(DataStorage dataStorage);
}
