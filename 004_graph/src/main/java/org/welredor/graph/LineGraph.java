package org.welredor.graph;

import org.welredor.graph.linegraph.LineGraphImpl;

/**
 * A graph of data storage attributes as lines over time; its look is set through string
 * properties (propDisplayTimeRange, propAlwaysDisplayAllData, propValueRange, propAutoValueRange,
 * propFillGraph, propAlphaPercentage).
 */
public abstract class LineGraph extends GraphComponent {

    public static LineGraph createInstance() {
        return new LineGraphImpl();
    }

    public abstract void putProperty(Object key, Object value);

    public abstract Object getProperty(Object key);

    public abstract LineGraphItem addDataStorageAttribute(long dataStorageID, int attrID);

    public abstract void removeDataStorageAttribute(long dataStorageID, int attrID);

    public abstract LineGraphItem getGraphItem(long dataStorageID, int attrID);
}
