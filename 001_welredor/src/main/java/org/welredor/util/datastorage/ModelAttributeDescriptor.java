/*
 * Describes one attribute of a model's entries. The ID and owning storage ID are fixed, while the
 * name, units and data type can be set later from any thread. A running minimum and maximum are
 * widened by notifyValueAdded and read back through the synchronized getters. Display name and
 * display units are the same strings as the name and units.
 */
package org.welredor.util.datastorage;

import org.welredor.api.AttrVal;
import org.welredor.api.datastorage.DataStorage;

/**
 * The descriptor of one attribute of a model: its name, units, data type and the range of the
 * values added so far.
 */
public class ModelAttributeDescriptor implements DataStorage.AttributeDescriptor {

    private final long dataStorageID;
    private final int attributeID;
    private volatile String attributeDataType;
    private volatile String attributeName;
    private volatile String attributeUnits;
    /**
     * Both bounds start as NaN, so getMinVal and getMaxVal return NaN until a non-NaN value has
     * been added.
     */
    private double minVal = Double.NaN;
    private double maxVal = Double.NaN;
    /**
     * The first non-NaN value sets both bounds directly, because Math.min against a NaN bound
     * would stay NaN.
     */
    private boolean empty = true;

    public ModelAttributeDescriptor(long dataStorageID, int attributeID) {
        this(dataStorageID, attributeID, AttrVal.ATTR_DATATYPE_NUMBER);
    }

    public ModelAttributeDescriptor(long dataStorageID, int attributeID, String dataType) {
        this.dataStorageID = dataStorageID;
        this.attributeID = attributeID;
        this.attributeDataType = dataType;
    }

    public void setDescription(String name, String units) {
        this.attributeName = name;
        this.attributeUnits = units;
    }

    public void setAttributeDataType(String dataType) {
        this.attributeDataType = dataType;
    }

    /**
     * NaN values leave the range as it is.
     */
    public synchronized void notifyValueAdded(double value) {
        // NaN is skipped because Math.min and Math.max would turn the range into NaN for good.
        if (Double.isNaN(value)) {
            return;
        }
        if (empty) {
            minVal = value;
            maxVal = value;
            empty = false;
        } else {
            minVal = Math.min(minVal, value);
            maxVal = Math.max(maxVal, value);
        }
    }

    @Override
    public long getDataStorageID() {
        return dataStorageID;
    }

    @Override
    public int getAttributeID() {
        return attributeID;
    }

    @Override
    public String getAttributeDataType() {
        return attributeDataType;
    }

    @Override
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * No separate display form is kept; the raw name serves for both.
     */
    @Override
    public String getAttributeDisplayName() {
        return attributeName;
    }

    @Override
    public String getAttributeUnits() {
        return attributeUnits;
    }

    @Override
    public String getAttributeDisplayUnits() {
        return attributeUnits;
    }

    @Override
    public synchronized boolean isEmpty() {
        return empty;
    }

    @Override
    public synchronized double getMaxVal() {
        return maxVal;
    }

    @Override
    public synchronized double getMinVal() {
        return minVal;
    }
}
