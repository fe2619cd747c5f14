package org.welredor.core.datastorage;

import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.api.datastorage.DataStorageModel;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * DataStorageManager implementation
 */
@ServiceProvider(service=DataStorageManager.class)
public class DataStorageManagerImpl extends DataStorageManager {

    /**
     * central storage of all data
     */
    private final CentralModel centralModel = new CentralModel();
    /**
     * Guards creation of the single instance across threads.
     */
    private static final Object LOCK_INIT = new Object();
    private static DataStorageManagerImpl defaultInstance = null;

    /**
     * Only one instance may ever be constructed; a second construction throws
     * IllegalStateException.
     */
    public DataStorageManagerImpl() {
        synchronized (LOCK_INIT) {
            if (defaultInstance != null) {
                throw new IllegalStateException("Instance already exists");
            }
            defaultInstance = this;
        }
    }

    /**
     * Before any construction, this falls back to the registered service. The cast fails if that
     * service is a different implementation.
     */
    public static DataStorageManagerImpl getInstance() {
        if (defaultInstance != null) {
            return defaultInstance;
        }

        return (DataStorageManagerImpl) Lookup.getDefault().lookup(DataStorageManager.class);
    }

    /**
     * When everything is already saved, the dialog is not shown and closing proceeds.
     */
    @Override
    public boolean persistenceQuestion() {
        /*
         If there are open welredor properties, ask the user
         about saving them to file.
         */
        return DataStorageFactory.getDefault().isSaved() || FinishDialog.showDialog();
    }

    @Override
    public void resetModel() {
        centralModel.clear();
    }

    @Override
    public DataStorage find(long id) {
        // Assumes the registry is a RegistryImpl; any other registry type fails this cast.
        return ((RegistryImpl) getRegistry()).find(id);
    }

    @Override
    protected void dataStorageOpen(DataStorage ds) {
        centralModel.add(ds);
    }

    @Override
    protected void dataStorageClose(DataStorage ds) {
        centralModel.remove(ds);
    }

    @Override
    protected boolean dataStorageIsOpened(DataStorage ds) {
        return getRegistry().getOpened().contains(ds);
    }

    @Override
    protected void modelRequestActive(DataStorageModel model) {
        ((RegistryImpl) getRegistry()).dataStorageModelActivated(model);

    }

    /**
     * Notifies that a DataStorage has been opened and passes it on
     * to the registry.
     * 
     * @param ds the data storage opened
     */
    public void notifyDataStorageOpened(DataStorage ds) {
        // The base class is notified first, and only then is the registry updated and its events
        // fired.
        dataStorageOpenNotify(ds);
        ((RegistryImpl)getDefault().getRegistry()).dataStorageOpened(ds);
    }

    /**
     * Notifies that a DataStorage has been closed and passes it on
     * to the registry.
     *
     * @param ds the data storage closed
     */
    public void notifyDataStorageClosed(DataStorage ds) {
        dataStorageCloseNotify(ds);
        ((RegistryImpl)getDefault().getRegistry()).dataStorageClosed(ds);
    }
}
