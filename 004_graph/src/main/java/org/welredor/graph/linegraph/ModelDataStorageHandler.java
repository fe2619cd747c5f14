/*
 * Tracks which data storage model a graph reads for one data storage ID, preferring a
 * GpsFilterModel and falling back to the storage's default model. addNotify makes the initial
 * choice, and later storage and filter events switch it. getModel returns the current choice,
 * which can be null.
 */
package org.welredor.graph.linegraph;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.api.datastorage.DataStorageModel;
import org.welredor.graph.gps.GpsFilterModel;
import org.welredor.graph.gps.GpsFilterModelListener;

/**
 * Pomocná třída, která obsluhuje změny modelu, který je využíván
 *
 */
public class ModelDataStorageHandler implements PropertyChangeListener, GpsFilterModelListener {
   

    private final long datastorageID;
    private DataStorageModel actualModel = null;

    public ModelDataStorageHandler(final long dataStorageID) {
        datastorageID = dataStorageID;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Storage open and close events carry the storage as their new value; events for other IDs
        // or other names leave the model unchanged.
        if (evt.getPropertyName().equals("tcOpened")
                && ((DataStorage)evt.getNewValue()).getID() == datastorageID) {
            actualModel = ((DataStorage)evt.getNewValue()).getDefaultDataStorageModel();
        } else if (evt.getPropertyName().equals("tcClosed")
                && ((DataStorage)evt.getNewValue()).getID() == datastorageID) {
            actualModel = null;
        }
    }

    @Override
    public void modelOpened(final DataStorage ds, final GpsFilterModel model) {
        if (model.getDataStorageID() == datastorageID) {
            actualModel = model;
        }
    }

    @Override
    public void modelClosed(final DataStorage ds, final GpsFilterModel model) {
        // Closing the model in use falls back to the storage's default model; closing any other
        // model has no effect.
        if (model.equals(actualModel)) {
            actualModel = ds.getDefaultDataStorageModel();
        }
    }

    @Override
    public void addNotify() {
        DataStorage dataStorage = DataStorageManager.getDefault().find(datastorageID);
        // An unknown ID leaves the current model as it was.
        if (dataStorage == null) return;

        DataStorageModel model = dataStorage.getDataStorageModel(GpsFilterModel.class);

        actualModel = (model == null) ? dataStorage.getDefaultDataStorageModel() : model;
    }

    public DataStorageModel getModel() {
        return actualModel;
    }
}
