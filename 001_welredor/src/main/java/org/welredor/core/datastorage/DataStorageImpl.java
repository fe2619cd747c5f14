/*
 * Keeps timestamped attribute values for one storage id and tracks a descriptor per attribute id.
 * An incoming map goes through prepareData into an array indexed by attribute id. notifyAttributes
 * then updates the descriptors and reports new ids or changed data types, and the entry is
 * inserted into DefaultModel, whose mergeEntries combines an existing and a newer entry. Name
 * changes, new descriptions and descriptor changes each fire one change event to the attribute
 * listeners.
 */
package org.welredor.core.datastorage;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.event.ChangeListener;

import org.welredor.api.AttrVal;
import org.welredor.api.FlightInfoObject;
import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageModel;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileManager;
import org.welredor.util.datastorage.AbstractDataStorageModel;
import org.welredor.util.datastorage.ModelAttributeDescriptor;
import org.welredor.util.datastorage.ModelEntry;
import org.openide.util.ChangeSupport;

public class DataStorageImpl extends DataStorage {

    /** The logical name of the storage. */
    private volatile String dataStorageName = null;

    /** A data model of the default kind. */
    private final DefaultModel defaultModel;

    /** A support for change events' distribution. */
    private final ChangeSupport changeSupport = new ChangeSupport (this);

    /**
     * The id lives only in the model; getID reads it back from there.
     */
    public DataStorageImpl (long id) {
        defaultModel = new DefaultModel (id);
    }

    @Override
    public long getID () {
        return defaultModel.getDataStorageID();
    }

    @Override
    public String getName () {
        return dataStorageName;
    }

    @Override
    public void setName (String dataStorageName) {
        this.dataStorageName = dataStorageName;
        fireAttributeChange();
    }

    @Override
    public String getDisplayName () {
        ProfileManager pm = ProfileManager.getDefault();
        DataStorageProfile dsp = pm.find (getID());
        // Without a profile for this id, the name is shown with the id, e.g. name "A" and id 7
        // give "A  (7)" with two spaces, and no name gives just "7".
        if (dsp == null)
            return getName() == null ? String.valueOf (getID()) : getName() + "  (" + getID() + ")";
        else
            return dsp.getDataStorageDisplayName() + " (" + getID() + ")";
    }

    @Override
    public String toString () {
        return getDisplayName();
    }

    @Override
    public Integer find (long timestamp) {
        return defaultModel.find (timestamp);
    }

    @Override
    public DataStorageModel getDefaultDataStorageModel () {
        return defaultModel;
    }

    @Override
    protected FlightInfoObject insertToDefaultModel (long timestamp, Map<Integer, AttrVal> dataMap) {
        AttrVal[] data = DefaultModel.prepareData (dataMap);
        // prepareData yields null when no key exceeds zero, e.g. an empty map, so nothing is
        // inserted and null is returned.
        if (data == null)
            return null;
        // Listeners are told before the insert, and only when a new attribute id or a changed data
        // type was seen.
        if (defaultModel.notifyAttributes (data))
            fireAttributeChange();
        return defaultModel.insert (new ModelEntry (timestamp, data));
    }

    /**
     * Sets description for an attribute.
    */
    @Override
    public void setAttributeDescription (int attrID, String attrDescription, String attrUnits) {
        defaultModel.setAttributeDescription (attrID, attrDescription, attrUnits);
        fireAttributeChange();
    }

    @Override
    public void addAttributeChangeListener (ChangeListener l) {
        changeSupport.addChangeListener (l);
    }

    @Override
    public void removeAttributeChangeListener (ChangeListener l) {
        changeSupport.removeChangeListener (l);
    }

    /**
     * Name, description and descriptor changes all reach the ChangeSupport listeners through here.
     */
    private void fireAttributeChange () {
        changeSupport.fireChange();
    }

    /** An implementation of the default storage model. */
    private static final class DefaultModel extends AbstractDataStorageModel {

        /** A map that keeps info for a particular attribute. */
        private final Map<Integer, DataStorage.AttributeDescriptor> attributes =
                new ConcurrentHashMap<Integer, DataStorage.AttributeDescriptor> (25);

        /** An unmodifiable version of an attributes' descriptors collection. */
        private final Map<Integer, DataStorage.AttributeDescriptor> unmodifiableAttributes =
                Collections.unmodifiableMap (attributes);

        public DefaultModel (long dataStorageID) {
            super (dataStorageID);
        }

        @Override
        public Map<Integer, DataStorage.AttributeDescriptor> getAttributes () {
            // Callers get a read-only view that still reflects later additions to the live map.
            return unmodifiableAttributes;
        }

        void setAttributeDescription (int attrID, String attrDescription, String attrUnits) {
            // Ids below 1 are rejected, matching notifyAttributes and mergeEntries, which also
            // skip index 0.
            if (attrID < 1)
                throw new IllegalArgumentException ("Bad attribute identifier: " + attrID);
            // An existing descriptor is updated in place so its accumulated state stays; each
            // descriptor this class stores is a ModelAttributeDescriptor, so the cast holds.
            if (attributes.containsKey (attrID)) {
                ModelAttributeDescriptor attrDescriptor = (ModelAttributeDescriptor)attributes.get (attrID);
                attrDescriptor.setDescription (attrDescription, attrUnits);
            } else {
                ModelAttributeDescriptor attrDescriptor = new ModelAttributeDescriptor (getDataStorageID(), attrID);
                attrDescriptor.setDescription (attrDescription, attrUnits);
                attributes.put (attrID, attrDescriptor);
            }
        }

        /**
         * Builds a fresh entry with the newer timestamp, where each id from 1 to the larger max
         * takes the new value if non-null, else the old one; e.g. old {1:a,2:b} and new {2:c,3:d}
         * give {1:a,2:c,3:d}.
         */
        @Override
        protected FlightInfoObject mergeEntries (int changedIndex, FlightInfoObject old, FlightInfoObject newbie) {
        // The oldLength of the new entry could be smaller than the old one,
        // so recalculate maxAttrID.
            int maxID = Math.max (old.getMaxAttrID(), newbie.getMaxAttrID());
        // Filling the new entry's internal array with null values.
            AttrVal[] data = new AttrVal[maxID + 1];
        // Overwriting non null privious values with new ones.
            for (int attrID = 1; attrID <= maxID; attrID++)
                data[attrID] = newbie.getAttrValue (attrID) == null ? old.getAttrValue (attrID) : newbie.getAttrValue (attrID);
        // Create the new entry.
            return new ModelEntry (newbie.getTimestamp(), data);
        }

        /**
         * Returns true if any descriptor was created or retyped, which tells the caller to fire a
         * change.
         */
        boolean notifyAttributes (AttrVal[] data) {
            //update attrs according to recieved attr values
            boolean change = false;
            for (int i = 1; i < data.length; i++) {
                // Null slots are skipped; each non-null value is passed on to its descriptor's
                // notifyValueAdded after the checks below.
                if (data[i] != null) {
                    // An unseen id gets a descriptor typed from its first value, so the type check
                    // below then matches.
                    if (!attributes.containsKey (i)) {
                        //encountered new unknown attribute, create new descriptor instance for it
                        attributes.put (i, new ModelAttributeDescriptor (getDataStorageID(), i, data[i].getValueDataType()));
                        change = true;
                    }
                    // A type differing from the descriptor's is taken as a change of type, and the
                    // descriptor adopts the new one.
                    if (!attributes.get(i).getAttributeDataType().equals (data[i].getValueDataType())) {
                        //data type reported by descriptor and data element do not match
                        //assume we have encountered change of data type, update the descriptor's field
                        ((ModelAttributeDescriptor)attributes.get (i)).setAttributeDataType (data[i].getValueDataType());
                        change = true;
                    }
                    ((ModelAttributeDescriptor)attributes.get (i)).notifyValueAdded (data[i].getNumValue());
                }
            }
            return change;
        }

        /**
         * Turns the map into an array sized by the largest key plus one, with missing ids as null;
         * e.g. keys {2,5} give length 6 with slots 2 and 5 filled.
         */
        static AttrVal[] prepareData (final Map<Integer, AttrVal> dataMap) {
        // Determine max index of any attribute.
            int max = 0;
            int actual = 0;
            for (Iterator<Integer> it = dataMap.keySet().iterator(); it.hasNext();) {
                actual = it.next().intValue();
                if (actual > max)
                    max = actual;
            }
            // max stays 0 for an empty map or one whose keys are all zero or negative; the null
            // tells the caller to skip insertion.
            if (max == 0)
                return null;
        // Prepare fixed length data array.
            AttrVal[] data = new AttrVal[max + 1];
            // Keys from 0 up to max are copied; negative keys fall outside this loop and are
            // dropped.
            for (int i = 0; i < data.length; i++)
                if (dataMap.containsKey (i))
                    data[i] = dataMap.get (i);
                else
                    data[i] = null;
            return data;
        }

    }

}
