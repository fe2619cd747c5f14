/*
 * View of one storage's entries by time, with attribute descriptors by ID. DataStorage feeds each
 * new entry to insert and calls modelOpened when registering a model and modelClosed when clearing
 * it.
 */
package org.welredor.api.datastorage;

import java.util.List;
import java.util.Map;

import org.welredor.api.FlightInfoObject;

public abstract class DataStorageModel {
    public abstract long getDataStorageID();

    public abstract Integer find(long timestamp);

    public abstract List<FlightInfoObject> getEntryList();

    public abstract Map<Integer, DataStorage.AttributeDescriptor> getAttributes();

    public abstract FlightInfoObject insert(FlightInfoObject e);

    protected void modelOpened(DataStorage ds) {
    }

    protected void modelClosed(DataStorage ds) {
    }
}
