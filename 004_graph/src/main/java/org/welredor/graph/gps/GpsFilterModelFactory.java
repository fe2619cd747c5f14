package org.welredor.graph.gps;

import org.welredor.api.datastorage.DataStorageModel;
import org.welredor.map.googlemaps.core.MGPSModelFactory;
import org.openide.util.lookup.ServiceProvider;

/**
 * Factory for {@link GpsFilterModel} instances.
 */
@ServiceProvider(service = MGPSModelFactory.class)
public final class GpsFilterModelFactory implements MGPSModelFactory {

    /**
     * Creates a new filter model for the given data storage.
     * @param dataStorageID ID of the data storage to filter.
     * @return a new instance of the GpsFilterModel.
     */

    @Override
    public DataStorageModel createNewInstance(long dataStorageID, int lonID, int latID) {
        // quality attribute and filtered attributes are fixed; lonID and latID are not used
        return new GpsFilterModel(dataStorageID,4,new int[]{2,3,6,7,8,9,10,11});
    }
}
