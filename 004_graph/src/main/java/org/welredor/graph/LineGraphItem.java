/*
 * Base for line graph items that name one storage attribute and a changeable color, reading values
 * and ranges through a ModelDataStorageHandler built from the storage ID. Name and units come from
 * the storage profile. The handler is registered with the storage registry and the GPS filter
 * model registry by addNotify, and unregistered from both by removeNotify.
 */
package org.welredor.graph;

import java.awt.Color;

import org.welredor.api.AttrVal;
import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageModel;
import org.welredor.api.datastorage.DataStorageUtils;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileManager;
import org.welredor.graph.gps.GpsFilterModel;
import org.welredor.graph.linegraph.ModelDataStorageHandler;

public abstract class LineGraphItem implements GraphItem {

    protected final long datastorageID;
    protected final int attrID;
    protected Color color;
    protected final ModelDataStorageHandler dsHandler;

    public LineGraphItem(long datastorageID, int attrID, Color color) {
        this.datastorageID = datastorageID;
        this.attrID = attrID;
        this.color = color;
        this.dsHandler = new ModelDataStorageHandler(datastorageID);
    }

    @Override
    public final long getDataStorageID() {
        return this.datastorageID;
    }

    @Override
    public final int getAttributeID() {
        return this.attrID;
    }

    @Override
    public String getName() {

        DataStorageProfile profile = ProfileManager.getDefault().find(datastorageID);

        // Falls back to the two IDs joined by a space when no profile exists; units fall back to
        // an empty string the same way.
        if (profile == null) {
            return String.valueOf(datastorageID) + " " + String.valueOf(attrID);
        }


        DataStorageProfile.AttributePropertyMap attr = profile.getAttributeProperties(attrID);
        return profile.getDataStorageDisplayName() + " " + attr.getProperty("displayName");
    }

    @Override
    public String getUnits() {

        DataStorageProfile profile = ProfileManager.getDefault().find(datastorageID);

        if (profile == null) {
            return "";
        }
        DataStorageProfile.AttributePropertyMap attr = profile.getAttributeProperties(attrID);
        return attr.getProperty("displayUnits");
    }

    public void setColor(Color c) {
        this.color = c;
    }

    public Color getColor() {
        return this.color;
    }

    @Override
    public AttrVal getViewValue(long viewTime) {
        // Nothing is cached here, unlike AbstractGraphItem; the handler's current model is asked
        // on each call, and null means no model is available.
        DataStorageModel model = dsHandler.getModel();
        if (model == null) {
            return null;
        }
        return DataStorageUtils.getAttributeViewValue(model, this.attrID, viewTime);

    }

    public Range getValueRange() {
        DataStorageModel model = dsHandler.getModel();
        if (model == null) {
            return null;
        }
        final DataStorage.AttributeDescriptor attr = model.getAttributes().get(this.attrID);
        // Null covers three cases: no model, no descriptor for this attribute, or a descriptor
        // with no values; otherwise the range spans the descriptor's minimum and maximum.
        return (attr == null || attr.isEmpty())
                ? null
                : new Range(attr.getMinVal(), attr.getMaxVal());

    }

    public void addNotify() {
        final DataStorage.Registry registry = DataStorage.getRegistry();
        // remove first so the handler is never registered twice
        registry.removePropertyChangeListener(dsHandler);
        registry.addPropertyChangeListener(dsHandler);
        GpsFilterModel.getRegistry().removeModelListener(dsHandler);
        GpsFilterModel.getRegistry().addModelListener(dsHandler);

    }

    public void removeNotify() {
        final DataStorage.Registry registry = DataStorage.getRegistry();
        registry.removePropertyChangeListener(dsHandler);
        // Undoes both registrations made in addNotify, so the handler stops receiving registry and
        // GPS filter events.
        GpsFilterModel.getRegistry().removeModelListener(dsHandler);

    }
}
