/*
 * Derives a map-ready view of a data storage's entries. Only entries whose source longitude and
 * latitude are both numbers are accepted. Each accepted entry is wrapped in an Entry that adds a
 * normalised Mercator pixel position and a direction from the entry before it. Reads of longitude,
 * latitude and quality pass through to the wrapped source entry, using the source IDs kept in
 * EntryConfig. The attribute map joins four descriptors owned by this model with three descriptors
 * borrowed from the storage's default model. Open and close events are forwarded to
 * GoogleGpsModelManager for its listeners, and static helpers turn normalised coordinates into
 * pixel offsets at a zoom level.
 */
package org.welredor.map.googlemaps.core;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.welredor.api.AttrVal;
import org.welredor.api.FlightInfoObject;
import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.util.datastorage.AbstractDataStorageModel;
import org.welredor.util.datastorage.ModelAttributeDescriptor;

public final class GoogleGpsModel extends AbstractDataStorageModel {
    /**
     * IDs 0..3 are computed and index each Entry's own data array. IDs 4..6 are forwarded to the
     * source entry. createEnt relies on 0..3 being the OwnAttributeDescriptor ones.
     */
    public final static int NORM_PIXEL_X = 0;
    public final static int NORM_PIXEL_Y = 1;
    public final static int NORM_PIXEL_DIRECTION_X = 2;
    public final static int NORM_PIXEL_DIRECTION_Y = 3;
    public final static int LONGITUDE = 4;
    public final static int LATITUDE = 5;
    public final static int QUALITY = 6;
    
    
    /**
     * Keyed by this model's attribute IDs 0..6, not by the source's IDs; it is filled only in the
     * constructor.
     */
    private final Map<Integer, DataStorage.AttributeDescriptor> attributes = 
            new HashMap <Integer, DataStorage.AttributeDescriptor>(25);
    /**
     * Read-only view over the same map, handed out by getAttributes so callers cannot alter it.
     */
    private final Map<Integer, DataStorage.AttributeDescriptor> unmodifiableAttributes =
            Collections.unmodifiableMap(attributes);
            
    private final EntryConfig entryCfg;
    /**
     * Length of each Entry's data array and the bound of the notify loop in createEnt; it must
     * match the number of OwnAttributeDescriptor entries put in the constructor.
     */
    private final int ownAttributesCount;
    
    public GoogleGpsModel(long dataStorageID, 
                int lonID, int latID, int qualityID) {
        super(dataStorageID);
        entryCfg = new EntryConfig(latID, lonID, qualityID);
        
        attributes.put(NORM_PIXEL_X, new OwnAttributeDescriptor(dataStorageID, 3, "normalised_pixel_x", "px"));
        attributes.put(NORM_PIXEL_Y, new OwnAttributeDescriptor(dataStorageID, 4, "normalised_pixel_y", "px"));
        attributes.put(NORM_PIXEL_DIRECTION_X, new OwnAttributeDescriptor(dataStorageID, 5, "direction_x", ""));
        attributes.put(NORM_PIXEL_DIRECTION_Y, new OwnAttributeDescriptor(dataStorageID, 6, "direction_y", ""));
        this.ownAttributesCount = 4;
        
        // The storage must already be findable by its ID and have a default model, since both
        // results are used without a null check.
        Map<Integer, DataStorage.AttributeDescriptor> sourceAttributes =
            DataStorageManager.getDefault().find(getDataStorageID())
                .getDefaultDataStorageModel().getAttributes();
        // Keys 4..6 hold the very descriptor objects of the source model, looked up by the source
        // IDs, so the same objects appear in both models.
        attributes.put(LONGITUDE, sourceAttributes.get(entryCfg.sourceLonID));
        attributes.put(LATITUDE, sourceAttributes.get(entryCfg.sourceLatID));
        attributes.put(QUALITY, sourceAttributes.get(entryCfg.sourceQualityID));
    }

    /**
     * The display name of the source storage, as the GPS source choosers list it.
     */
    @Override
    public String toString() {
        DataStorage ds = DataStorageManager.getDefault().find(getDataStorageID());
        // Falls back to the numeric ID when the storage cannot be found.
        return ds == null ? String.valueOf(getDataStorageID()) : ds.getDisplayName();
    }

    /**
     * Static entry point to the package-private manager singleton, used to register
     * GoogleGpsModelListener instances.
     */
    public static GoogleGpsModelManager getRegistry() {
        return GoogleGpsModelManager.getDefault();
    }
    
    /**
     * Passes the open event, with this model, to the manager for delivery to its listeners.
     */
    protected void modelOpened(DataStorage ds) {
        GoogleGpsModelManager.getDefault().notifyOpened(ds, this);
    }
    /**
     * Counterpart of modelOpened for the close event.
     */
    protected void modelClosed(DataStorage ds) {
        GoogleGpsModelManager.getDefault().notifyClosed(ds, this);
    }
    
    @Override public Map<Integer,DataStorage.AttributeDescriptor> getAttributes() {
        return unmodifiableAttributes;
    }
    
    /**
     * Entries lacking longitude or latitude are dropped: null is returned and the base class never
     * sees them. Accepted entries are wrapped before they are stored, which createEnt relies on
     * when it casts the previous list item to Entry.
     */
    @Override
    protected FlightInfoObject appendEntry(int changedIndex, FlightInfoObject newbie) {
        if(newbie!= null && hasGpsInformation(newbie)) {
            Entry e = createEnt(changedIndex, newbie);
            return super.appendEntry(changedIndex, e);
        } else return null;
    }
    /**
     * Same filter and wrapping as appendEntry; the direction is computed against the item at
     * changedIndex - 1 of the current list.
     */
    @Override
    protected FlightInfoObject replaceEntry(int changedIndex, FlightInfoObject newbie) {
        if(newbie!= null && hasGpsInformation(newbie)) {
            Entry e = createEnt(changedIndex, newbie); 
            return super.replaceEntry(changedIndex, e);
        } else return null;
    }
    /**
     * Same filter and wrapping as appendEntry.
     */
    @Override
    protected FlightInfoObject wedgeEntry(int changedIndex, FlightInfoObject newbie) {
        if(newbie!= null && hasGpsInformation(newbie)) {
            Entry e = createEnt(changedIndex, newbie);
            return super.wedgeEntry(changedIndex, e);
        } else return null;
    } 
    
    /**
     * Only longitude and latitude are checked; the quality value is not looked at.
     */
    private boolean hasGpsInformation(FlightInfoObject entry) {
        return !(Double.isNaN(entry.getAttrNumValue(entryCfg.sourceLonID))
            || Double.isNaN(entry.getAttrNumValue(entryCfg.sourceLatID)));
    }
    /**
     * Slots start as NaN. The pixel position comes from the forwarded longitude and latitude.
     * Direction is the step from the previous stored entry, with y taken as previous minus
     * current: previous (0.50, 0.40) and current (0.52, 0.38) give (0.02, 0.02). At index 0 there
     * is no predecessor, so the direction is (0, 0).
     */
    private Entry createEnt(int changedIndex, FlightInfoObject newbie) {
        double[] data = new double[ownAttributesCount];
        for(int i=0; i<data.length; i++) {
            data[i] = Double.NaN;
        }
        Entry actualEntry = new Entry(newbie, entryCfg, data);
        
        // Both reads go through the Entry, so LONGITUDE and LATITUDE resolve to the source IDs
        // held in entryCfg.
        actualEntry.setAttrValue(NORM_PIXEL_X, GoogleMapMercatorMath.normaliseLng(actualEntry.getAttrNumValue(LONGITUDE)));
        actualEntry.setAttrValue(NORM_PIXEL_Y, GoogleMapMercatorMath.normaliseLat(actualEntry.getAttrNumValue(LATITUDE)));
        
        Entry previousEntry;
        List<FlightInfoObject> entryList = getEntryList();
        int i = changedIndex;
        if(i>0) {
            // The item before changedIndex must be an Entry of this model; any other
            // FlightInfoObject there fails the cast.
            previousEntry = (Entry) entryList.get(i-1);
            actualEntry.setAttrValue(NORM_PIXEL_DIRECTION_X, actualEntry.getAttrNumValue(NORM_PIXEL_X) - previousEntry.getAttrNumValue(NORM_PIXEL_X));
            actualEntry.setAttrValue(NORM_PIXEL_DIRECTION_Y, previousEntry.getAttrNumValue(NORM_PIXEL_Y) - actualEntry.getAttrNumValue(NORM_PIXEL_Y));
        } else {
            actualEntry.setAttrValue(NORM_PIXEL_DIRECTION_X, 0);
            actualEntry.setAttrValue(NORM_PIXEL_DIRECTION_Y, 0);
        }
        
        // Passes each of the four computed values to its own descriptor once the entry is
        // complete.
        for(int attrID = 0; attrID < ownAttributesCount; attrID++){
            ((OwnAttributeDescriptor) attributes.get(attrID)).notifyValueAdded
                    (actualEntry.getAttrNumValue(attrID));
        }
        return actualEntry;     
    }
    
    /**
     * Scales a normalised position to the full map width of 256 * 2^zoom pixels and truncates
     * toward zero: 0.5 at zoom 3 gives 0.5 * 8 * 256 = 1024.
     */
    public static Point getPixelOffsetInMap(final double norm_x, final double norm_y, 
            final int zoomLevel) {
        return new Point((int)(norm_x *(1<<zoomLevel)*256),
                (int)(norm_y*(1<<zoomLevel)*256));
    }
    public static Point2D getPixelLatLng(Point p, int zoomLevel) {
        return GoogleMapMercatorMath.getPixelLatLng(p.x, p.y, zoomLevel);
    }
    /**
     * Passes getY() ahead of getX(); ScalableMercatorMath in this package builds such points with
     * longitude in x and latitude in y.
     */
    public static Point getPixelOffsetInMap(Point2D latLng, int zoomLevel) {
        return GoogleMapMercatorMath.getPixelOffsetInMap(latLng.getY(), latLng.getX(), zoomLevel);
    }
    /**
     * Source attribute IDs shared by every Entry of one model, so each wrapper need not copy them.
     */
    private static final class EntryConfig {
        public final int sourceLatID;
        public final int sourceLonID;
        public final int sourceQualityID;

        public EntryConfig(int sourceLatID, int sourceLonID, int sourceQualityID) {
            this.sourceLatID = sourceLatID;
            this.sourceLonID = sourceLonID;
            this.sourceQualityID = sourceQualityID;
        }
        /**
         * Number of forwarded IDs held here; getMaxAttrID adds it to the own-slot count.
         */
        public int count() { return 3; } 
    }
    
    /**
     * Wraps one accepted source entry: IDs 4..6 read through to it, while IDs 0..3 read this
     * wrapper's own array, filled by createEnt.
     */
    private static final class Entry implements FlightInfoObject {
        private final FlightInfoObject entry;
        private final EntryConfig entryCfg;
        private final double[] data;
        
        public Entry(FlightInfoObject entry, EntryConfig entryCfg, double[] data) {
            this.entry = entry;
            this.entryCfg = entryCfg;  
            this.data = data;
        }
        
        public long getTimestamp() {
            return entry.getTimestamp();
        }

        /**
         * Only the forwarded IDs yield an AttrVal; the computed values 0..3 give null here and can
         * be read only through getAttrNumValue.
         */
        public AttrVal getAttrValue(int attrID) {
            switch(attrID) {
                case LONGITUDE: return entry.getAttrValue(entryCfg.sourceLonID);
                case LATITUDE:  return entry.getAttrValue(entryCfg.sourceLatID);
                case QUALITY:   return entry.getAttrValue(entryCfg.sourceQualityID);
                default:        return null;
            }
        }

        /**
         * Any ID other than 4..6 indexes the data array directly, so valid IDs are 0..6; others
         * fall outside the four slots and throw.
         */
        public double getAttrNumValue(int attrID) {
            switch(attrID) {
                case LONGITUDE: return entry.getAttrNumValue(entryCfg.sourceLonID);
                case LATITUDE:  return entry.getAttrNumValue(entryCfg.sourceLatID);
                case QUALITY:   return entry.getAttrNumValue(entryCfg.sourceQualityID);
                default:        return data[attrID];
            }
        }
        
        /**
         * Four own slots plus three forwarded IDs give 7, one past the highest ID 6.
         */
        public int getMaxAttrID() {
            return data.length + entryCfg.count();
        }
        
        FlightInfoObject getSourceEntry() {
            return entry;
        }
        /**
         * Writes only the own slots 0..3; the array is the one createEnt passed in, and createEnt
         * fills it before the entry is stored.
         */
        void setAttrValue(int attrID, double val) {
            data[attrID] = val;
        }
    }
    
    /**
     * Descriptor for a computed attribute; its display name and units are the raw name and units
     * given to setDescription.
     */
    private static class OwnAttributeDescriptor extends
            ModelAttributeDescriptor {
        public OwnAttributeDescriptor(long dataStorageID, int attributeID,
                String attrName, String attrUnits)
        {
            super(dataStorageID, attributeID);
            setDescription(attrName, attrUnits);
        }
        public final String getAttributeDisplayName() {
            return getAttributeName();
        }

        public final String getAttributeDisplayUnits() {
            return getAttributeUnits();
        }
    }
}
