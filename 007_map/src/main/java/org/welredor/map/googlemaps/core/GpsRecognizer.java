/*
 * On a storage change, looks in the storage's default model for the attributes whose data type
 * marks GPS longitude and latitude. Once both exist, it stops listening to that storage and adds
 * one model per MGPSModelFactory found in the Lookup.
 */
package org.welredor.map.googlemaps.core;

import java.util.Iterator;

import javax.swing.event.ChangeEvent;

import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageUpdater;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DataStorageUpdater.class)
public class GpsRecognizer implements DataStorageUpdater {
    public void stateChanged(ChangeEvent e) {
        DataStorage ds = (DataStorage) e.getSource();
        int lonID = -1;
        int latID = -1;
        
        Iterator<DataStorage.AttributeDescriptor> itr =
                ds.getDefaultDataStorageModel().getAttributes().values().iterator();
        while(itr.hasNext()) {
            DataStorage.AttributeDescriptor desc = itr.next();
            // If several attributes share a type, the last one met wins.
            if(desc.getAttributeDataType().equals("attrDataTypeGpsLongitude"))
                lonID = desc.getAttributeID();
            if(desc.getAttributeDataType().equals("attrDataTypeGpsLatitude"))
                latID = desc.getAttributeID();
        }
        // Without both IDs nothing is added, and the next change is checked again.
        if(lonID == -1 || latID == -1)
            return;
        // Detaching before adding keeps later changes from adding the models a second time.
        ds.removeAttributeChangeListener(this);
        for(MGPSModelFactory gpsModelFactory : Lookup.getDefault().lookupAll(MGPSModelFactory.class)) {
            ds.addDataStorageModel(gpsModelFactory.createNewInstance(ds.getID(), lonID, latID));
        }
    }
}
