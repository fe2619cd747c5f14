/*
 * Builds a GPS model for a storage from its longitude and latitude attribute IDs.
 */
package org.welredor.map.googlemaps.core;

import org.welredor.api.datastorage.DataStorageModel;

public interface MGPSModelFactory { 
    public DataStorageModel createNewInstance(long dataStorageID, int lonID, int latID);
}
