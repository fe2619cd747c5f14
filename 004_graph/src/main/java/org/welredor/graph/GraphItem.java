/*
 * Contract for one plotted storage attribute: identity, display text, and value at a timestamp.
 */
package org.welredor.graph;

import org.welredor.api.AttrVal;

public interface GraphItem {

    long getDataStorageID();

    int getAttributeID();

    AttrVal getViewValue(long timestamp);

    String getName();

    String getUnits();
}
