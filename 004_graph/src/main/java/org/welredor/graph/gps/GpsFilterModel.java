/*
 * Filters a data storage's entries by quality: each appended, replaced or inserted entry is
 * wrapped in a FilteredEntry that hides the filtered attributes unless its quality is 1. The
 * quality comes from the entry itself or, if absent, from the latest quality recorded at or before
 * its timestamp in a time-sorted map that all three entry paths share. Attribute descriptors are
 * taken from the storage's default model the first time an attribute has a value; filtered ones
 * are wrapped and receive only good-quality values. Opening and closing are forwarded to the
 * manager singleton.
 */
package org.welredor.graph.gps;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.welredor.api.AttrVal;
import org.welredor.api.FlightInfoObject;
import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.util.datastorage.AbstractDataStorageModel;
import org.welredor.util.datastorage.FilterModelAttributeDescriptor;
import org.welredor.util.datastorage.SynchronizedNavigableMap;

/**
 * This model filters the entries of a data storage by a quality attribute, so values of the
 * filtered attributes are only delivered for entries with good quality.
 * 
 * The attribute descriptors of the filtered attributes are wrapped in
 * {@link FilterModelAttributeDescriptor}s, which are only notified about values of entries
 * with good quality.
 * 
 * Opening and closing of the model is reported to the {@link GpsFilterModelManager}.
 */
public class GpsFilterModel extends AbstractDataStorageModel{

    /**
     * Keyed by attribute ID and filled lazily by notifyAttributes, so an attribute that has never
     * had a value has no descriptor here.
     */
    private final Map<Integer, DataStorage.AttributeDescriptor> attributes = new HashMap(25);
    private final Map<Integer, DataStorage.AttributeDescriptor> unmodifiableAttributes = Collections.unmodifiableMap(attributes);

    private final int qualityID;

    /**
     * Timestamp to quality, sorted so floorEntry can find the nearest earlier quality; an entry
     * with the same timestamp overwrites the stored quality.
     */
    private final SynchronizedNavigableMap<Long,Integer> time2qualityMap =SynchronizedNavigableMap.createInstance( new TreeMap<Long,Integer>());

    /**
     * Searched linearly by isAttributeFiltered; duplicates are harmless.
     */
    private final int[] filteredAttributes;

    public GpsFilterModel(long dataStorageID, int qualityID, int[] filteredAttributes) {
        super(dataStorageID);
        this.qualityID=qualityID;
        this.filteredAttributes= filteredAttributes;
    }

    public static GpsFilterModelManager getRegistry() {
        return GpsFilterModelManager.getDefault();
    }

    @Override
    protected void modelOpened(DataStorage ds) {
        GpsFilterModelManager.getDefault().notifyOpened(ds, this);
    }

    @Override
    protected void modelClosed(DataStorage ds) {
        GpsFilterModelManager.getDefault().notifyClosed(ds, this);
    }

    /**
     * Visits IDs 1 through getMaxAttrID inclusive, so ID 0 is never visited; a filtered value from
     * a bad-quality entry reads as null and is skipped.
     */
    private void notifyAttributes( FlightInfoObject newbie, boolean hasQualityInformation) {
        int length = newbie.getMaxAttrID();
        for (int i=1; i<=length; i++) {
            AttrVal val = newbie.getAttrValue(i);
            if (val==null) continue;
            if (!attributes.containsKey(i)) {
                DataStorage ds = DataStorageManager.getDefault().find(getDataStorageID());
                DataStorage.AttributeDescriptor ad = ds.getDefaultDataStorageModel().getAttributes().get(i);
                // A filtered ID always gets a wrapper here, which is what makes the cast below
                // hold.
                attributes.put(i, isAttributeFiltered(i)? new FilterModelAttributeDescriptor(ad):ad);
            }
            if (hasQualityInformation && isAttributeFiltered(i)) {
                ((FilterModelAttributeDescriptor)attributes.get(i)).notifyValueAdded(val.getNumValue());
            }
        }
    }

    private boolean isAttributeFiltered(int attrID) {
        for(int i=0;i<filteredAttributes.length;i++){
            if(filteredAttributes[i]==attrID) return true;
        }
        return false;
    }
    
    /**
     * Entries without their own quality value use the last quality value received
     * at or before their timestamp.
     */
    private boolean hasGoodQualityInformation(FlightInfoObject newbie){
        AttrVal val = newbie.getAttrValue(qualityID);
        // -1 never equals 1, so it stands for no quality known.
        int quality=-1;
        if(val==null){
            if(time2qualityMap.isEmpty()) return false;
            // With quality 1 stored at t=100, an entry at t=150 without quality gets floor 100 and
            // counts as good, while one at t=50 finds no floor and counts as bad.
            Map.Entry<Long,Integer> floor = time2qualityMap.floorEntry(newbie.getTimestamp());
            if(floor==null) return false;
            quality = floor.getValue();
            
        }else{
           quality=(int)val.getNumValue();
           // Only entries that carry their own quality update the map; the cast truncates, so 1.7
           // becomes 1 and counts as good.
           time2qualityMap.put(newbie.getTimestamp(), quality);
          }

        return quality==1 ;

    }

    @Override
    public Map<Integer, DataStorage.AttributeDescriptor> getAttributes() {
        return unmodifiableAttributes;
    }

    @Override
    protected FlightInfoObject appendEntry(int changedIndex, FlightInfoObject newbie) {
        // The flag is computed from the unwrapped entry before the superclass stores the wrapper,
        // and the same flag gates the descriptor notification.
        boolean hasGoodQualityInformation=hasGoodQualityInformation(newbie);
        newbie=super.appendEntry(changedIndex, new FilteredEntry(newbie,hasGoodQualityInformation));
        notifyAttributes(newbie, hasGoodQualityInformation);
        return newbie;
    }

    @Override
    protected FlightInfoObject replaceEntry(int changedIndex, FlightInfoObject newbie) {
        boolean hasGoodQualityInformation=hasGoodQualityInformation(newbie);
        newbie=super.replaceEntry(changedIndex, new FilteredEntry(newbie,hasGoodQualityInformation));
        notifyAttributes(newbie, hasGoodQualityInformation);
        return newbie;
    }

    @Override
    protected FlightInfoObject wedgeEntry(int changedIndex, FlightInfoObject newbie) {
        boolean hasGoodQualityInformation=hasGoodQualityInformation(newbie);
        // An inserted entry with its own quality is recorded in the map too, so entries processed
        // after it at later timestamps may take its quality.
        newbie=super.wedgeEntry(changedIndex, new FilteredEntry(newbie,hasGoodQualityInformation));
        notifyAttributes(newbie, hasGoodQualityInformation);
        return newbie;
    }

    /**
     * Hides the values of the filtered attributes if the entry has no good quality.
     */
    private  final class FilteredEntry implements FlightInfoObject{

        private final FlightInfoObject entry;
        /**
         * Fixed at construction; a later quality value does not change how this entry is seen.
         */
        private boolean hasQualityInformation;

        public FilteredEntry(FlightInfoObject entry, boolean hasQualityInformation) {
            this.entry=entry;
            this.hasQualityInformation=hasQualityInformation;
        }

        @Override
        public long getTimestamp() {
            return entry.getTimestamp();
        }

        @Override
        public AttrVal getAttrValue(int attrID) {
            // Hidden values look absent, and the numeric accessor below returns NaN for them.
            if(!hasQualityInformation&&isAttributeFiltered(attrID)) return null;
            return entry.getAttrValue(attrID);
        }

        @Override
        public double getAttrNumValue(int attrID) {
            if(!hasQualityInformation&&isAttributeFiltered(attrID)) return Double.NaN;
            return entry.getAttrNumValue(attrID);
        }

        @Override
        public int getMaxAttrID() {
            return entry.getMaxAttrID();
        }

    }
}
