/*
 * Tracks the open GoogleGpsModel for one storage ID by listening to model open and close events.
 * getGpsModel returns null until a matching model opens, and again after that model closes.
 * addNotify covers a model that was already open before the listener was added.
 */
package org.welredor.map.googlemaps.trail;

import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.map.googlemaps.core.GoogleGpsModel;
import org.welredor.map.googlemaps.core.GoogleGpsModelListener;

/** Implements listener of opened intance of GoogleGpsModel and watch
 *  this instance of model.
 *
 */
public final class GpsDataStorageHandler
implements
        GoogleGpsModelListener {

    private final long datastorageID;
    private GoogleGpsModel gps = null;

    public GpsDataStorageHandler( long datastorageID ) {
        this.datastorageID = datastorageID;
    }

    @Override
    public void modelOpened( DataStorage ds,
                             GoogleGpsModel model ) {
        // Models for other storage IDs are ignored.
        if( model.getDataStorageID() == this.datastorageID ) {
            this.gps = model;
        }
    }

    @Override
    public void modelClosed( DataStorage ds,
                             GoogleGpsModel model ) {
        // Only the model currently held is released.
        if( model.equals(this.gps) ) {
            this.gps = null;
        }
    }

    @Override
    public void addNotify() {
        // Looks the storage up directly and passes any model it already holds to modelOpened.
        DataStorage dataStorage = DataStorageManager.getDefault().find(this.datastorageID);

        if( dataStorage == null ) {
            return;
        }

        GoogleGpsModel model = dataStorage.getDataStorageModel(GoogleGpsModel.class);

        if( model != null ) {
            modelOpened( dataStorage, model );
        }
    }

    public GoogleGpsModel getGpsModel() {
        return this.gps;
    }
}
