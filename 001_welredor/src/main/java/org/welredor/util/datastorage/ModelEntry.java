/*
 * Holds one immutable-reference entry: a timestamp and an array of values indexed by attribute ID.
 * Lookups out of the array's range give null, and numeric lookups give NaN for missing values.
 */
package org.welredor.util.datastorage;

import org.welredor.api.AttrVal;
import org.welredor.api.FlightInfoObject;

/**
 * One entry of a model: a timestamp and the values indexed by attribute ID (slot 0 unused).
 */
public class ModelEntry implements FlightInfoObject {

    private final long timestamp;
    private final AttrVal[] data;

    public ModelEntry(long timestamp, AttrVal[] data) {
        this.timestamp = timestamp;
        this.data = data;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public AttrVal getAttrValue(int attrID) {
        // Negative IDs and IDs past the end return null instead of throwing.
        return attrID < 0 || attrID >= data.length ? null : data[attrID];
    }

    @Override
    public double getAttrNumValue(int attrID) {
        AttrVal val = getAttrValue(attrID);
        return val == null ? Double.NaN : val.getNumValue();
    }

    @Override
    public int getMaxAttrID() {
        // For a four-attribute array sized 5, this returns 4.
        return data.length - 1;
    }
}
