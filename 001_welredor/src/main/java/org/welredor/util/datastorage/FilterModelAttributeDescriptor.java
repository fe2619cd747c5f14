package org.welredor.util.datastorage;

import org.welredor.api.datastorage.DataStorage;

/**
 * The descriptor of a filtered attribute: it tells the source descriptor's name, units and type,
 * but keeps the range of only the values that passed the filter.
 */
public class FilterModelAttributeDescriptor extends ModelAttributeDescriptor {

    private final DataStorage.AttributeDescriptor source;

    public FilterModelAttributeDescriptor(DataStorage.AttributeDescriptor source) {
        super(source.getDataStorageID(), source.getAttributeID(), source.getAttributeDataType());
        this.source = source;
    }

    @Override
    public String getAttributeDataType() {
        return source.getAttributeDataType();
    }

    @Override
    public String getAttributeName() {
        return source.getAttributeName();
    }

    @Override
    public String getAttributeDisplayName() {
        return source.getAttributeDisplayName();
    }

    @Override
    public String getAttributeUnits() {
        return source.getAttributeUnits();
    }

    @Override
    public String getAttributeDisplayUnits() {
        return source.getAttributeDisplayUnits();
    }
}
