/*
 * Registered through the NetBeans Lookup, this factory builds a GoogleGpsModel for the given
 * storage, using MGPSConst.ATTR_kvalita as the quality attribute ID.
 */
package org.welredor.map.googlemaps.core;

import org.welredor.api.datastorage.DataStorageModel;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = MGPSModelFactory.class)
public final class GoogleGpsModelFactory implements MGPSModelFactory {
    public DataStorageModel createNewInstance(long dataStorageID, int lonID, int latID) {
        return new GoogleGpsModel(dataStorageID, lonID, latID,
                MGPSConst.ATTR_kvalita);
    }
}
