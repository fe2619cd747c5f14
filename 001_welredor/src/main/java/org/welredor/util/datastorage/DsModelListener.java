package org.welredor.util.datastorage;

import org.welredor.api.datastorage.DataStorage;

/**
 * Told when a model of type T of a data storage is opened or closed.
 */
public interface DsModelListener<T> {

    /**
     * Called once the listener is registered, to take in the models already opened.
     */
    void addNotify();

    void modelOpened(DataStorage ds, T model);

    void modelClosed(DataStorage ds, T model);
}
