/*
 * Shows the attributes of one data storage as rows of name, value and unit, following both the
 * storage's profile and the shared view time. A profile change rebuilds the row list from the
 * profile's attributes, then refreshes labels, values and the row count in that order. A view-time
 * change only refreshes values for the new time. The row list, the two handlers and the storage id
 * are the state all methods share, and equality and hashing use only the id.
 */
package org.welredor.numeric.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.AbstractAction;

import org.welredor.api.AttrVal;
import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageUtils;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.DataStorageProfile.AttributePropertyMap;
import org.welredor.api.view.JViewTimeListener;
import org.welredor.api.view.ViewTime;
import org.welredor.util.datastorage.DataStorageDefaultModelHandler;
import org.welredor.util.datastorage.DataStorageProfileHandler;

/**
 * The UI component showing the attributes of a single data storage.
 */
public final class SingleSensorUI extends GUINumeric{
    private final long datastorageID;
    private final DataStorageDefaultModelHandler dsHandler;
    private final DataStorageProfileHandler dsProfileHandler;

    /**
     * The profile listener replaces this list as a whole and never edits it in place;
     * getPanelItems hands out this same list.
     */
    private ArrayList<GUIPanelItem> panelItems = new ArrayList<GUIPanelItem>();
    /**
     * Caches the computed hash; zero means it has not been computed yet.
     */
    private volatile int hashCode = 0;
    
    public SingleSensorUI(long dataStorageID){
        this.datastorageID = dataStorageID;
        dsHandler = new DataStorageDefaultModelHandler(dataStorageID);
        // Runs on each profile change the handler reports and rebuilds the rows from scratch, so
        // removed attributes drop out and new ones appear.
        dsProfileHandler = new DataStorageProfileHandler(dataStorageID, new PropertyChangeListener(){
            @Override
            public void propertyChange(PropertyChangeEvent evt) {                                
                ArrayList<GUIPanelItem> items = new ArrayList<GUIPanelItem>();
                DataStorageProfile p = getDataStorageProfile();
                if(p != null){
                    // Copying into a TreeMap orders rows by ascending integer key, so keys 5, 2
                    // and 9 give rows for 2, 5 and 9. With no profile the list ends up empty.
                    TreeMap<Integer, AttributePropertyMap> sorted = new TreeMap<Integer, AttributePropertyMap>(p.getAttributes());
                    for(AttributePropertyMap attr: sorted.values()){
                        items.add(new GUIPanelItem(datastorageID, attr.getID()));
                    }
                }
                // The new list must be in place before the updates below, because they read it
                // through getPanelItems; the row-count notice comes last, after the rows are
                // filled.
                panelItems = items;
                updateLabels();
                updateValues();
                itemCountChanged();
            }            
        });
        addRegistryListener(dsHandler);
        addRegistryListener(dsProfileHandler);
        // Keeps the shown values in step with the shared view time; the event's new value is read
        // as a Long time.
        addRegistryListener(new JViewTimeListener(){
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateValues(((Long) evt.getNewValue()).longValue());
            }        
        });
    }

    public long getDataStorageID(){
        return datastorageID;
    }

    @Override
    public List<GUIPanelItem> getPanelItems() {
        return panelItems;
    }

    /**
     * Returns a fresh empty list on each call, so this panel adds no actions of its own.
     */
    @Override
    public List<AbstractAction> getActions() {
        return new ArrayList<AbstractAction>();
    }

    private DataStorageProfile getDataStorageProfile() {
        return dsProfileHandler.getProfile();
    }

    private DataStorage getDataStorage(){
        return dsHandler.getDataStorage();
    }

    /**
     * Leaves the title and labels untouched until a profile exists; rows whose attribute has no
     * properties in the profile keep their old text.
     */
    void updateLabels(){
        DataStorageProfile dsp = getDataStorageProfile();
        if(dsp == null){
            return;
        }
        setTitleText(dsp.getDataStorageDisplayName());
        for(GUIPanelItem item: getPanelItems()){
            AttributePropertyMap attr = dsp.getAttributeProperties(item.getAttributeID());
            if(attr != null){
                item.attributeName.setText(attr.getProperty("displayName") +" ");
                item.unit.setText(attr.getProperty("displayUnits") +" ");
            }
        }
    }

    void updateValues(){
        updateValues(ViewTime.getDefault().getViewTime());
    }

    /**
     * Fills each row's value with the profile's display form of that attribute's value at the
     * given time.
     */
    void updateValues(long time){
        DataStorage ds = getDataStorage();
        DataStorageProfile dsp = getDataStorageProfile();
        // Nothing can be looked up without both the storage and its profile, so every row shows
        // the placeholder.
        if(ds == null || dsp == null){
            for(GUIPanelItem item: getPanelItems()){               
                item.value.setText("---");
            }
            return;
        }
        // IDs are gathered in row order so the returned values line up by index: rows for
        // attributes 2 and 5 give {2, 5}, and viewVal[0] belongs to attribute 2.
        int[] attrIDs = new int[panelItems.size()];
        int index = 0;
        for(GUIPanelItem item: getPanelItems()){
            attrIDs[index++] = item.getAttributeID();
        }
        AttrVal[] viewVal = DataStorageUtils.getAttributeViewValue(ds, attrIDs, time);
        index = 0;
        for(GUIPanelItem item: getPanelItems()){
            // A null result blanks every row; otherwise the index moves forward once per row.
            if(viewVal == null){
                item.value.setText("---");
            }else{
                item.value.setText(dsp.getAttributeDisplayValue(item.getAttributeID(), viewVal[index++]) +" ");
            }
        }
    }

    public boolean equals(Object obj){
        if(this == obj){
            return true;
        }else if(obj instanceof SingleSensorUI){
            SingleSensorUI other = (SingleSensorUI) obj;
            return other.datastorageID == datastorageID;
        }
        // Objects of other classes fall back to the superclass comparison.
        return super.equals(obj);
    }

    public int hashCode(){
        //DCL is safe because of the immutability of datastorageID and int assignment atomic!
        if(hashCode == 0){
            // The hash is 23 * 133 plus the high and low 32 bits of the id's double bit pattern
            // folded together by XOR. It is cached unless that sum happens to be 0.
            int hashCode = 133;
            int multiplier = 23;
            long value = Double.doubleToLongBits(datastorageID);
            hashCode = multiplier*hashCode + (int)((int)value ^ (value >>> 32));
            this.hashCode = hashCode;
        }
        return hashCode;
    }
}
