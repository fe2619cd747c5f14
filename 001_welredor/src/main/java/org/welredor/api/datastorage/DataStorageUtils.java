/*
 * Finds the attribute values in effect at a view time by locating the entry index for that time,
 * then walking back through earlier entries until a value appears or the lookback window ends. The
 * overloads accept a model or a storage's default model, and one or many attribute IDs.
 */
package org.welredor.api.datastorage;

import java.util.List;

import org.welredor.api.AttrVal;
import org.welredor.api.FlightInfoObject;

public class DataStorageUtils {

    /**
     * Walks back from index to find the latest value of the attribute, looking at most
     * 10000 time units before viewTime.
     */
    public static AttrVal getData(List<FlightInfoObject> data,
                                  int index,
                                  int attrID,
                                  long viewTime) {
        // Entries stamped before this bound are not used: with viewTime 50000 the bound is 40000,
        // and an entry stamped exactly 40000 still counts.
        long time = viewTime - 10000;

        // The index must be valid for the list; the post-decrement leaves it pointing at the next
        // entry to check.
        FlightInfoObject f = data.get(index--);
        AttrVal viewVal = f.getAttrValue(attrID);

        while (viewVal == null && index >= 0 && f.getTimestamp() > time) {
            f = data.get(index--);
            viewVal = f.getAttrValue(attrID);
        }

        // For example, given entries at 38000 with a value and at 45000 and 49000 without, a walk
        // from 49000 reaches 38000, which is below 40000, so the result is null.
        return (f.getTimestamp() < time) ? null : viewVal;
    }

    public static AttrVal getAttributeViewValue(DataStorageModel model,
                                                int attrID,
                                                long viewTime) {

        Integer index = model.find(viewTime);

        return (index == null) ? null : getData(model.getEntryList(), index, attrID, viewTime);
    }

    public static AttrVal[] getAttributeViewValue(DataStorageModel model,
                                                  int[] attrID,
                                                  long viewTime) {

        Integer index = model.find(viewTime);

        // When no entry is found for that time, the result is an array of nulls, one per ID.
        if (index == null) {
            AttrVal[] viewVal = new AttrVal[attrID.length];
            for (int i = 0; i < attrID.length; i++) {
                viewVal[i] = null;
            }
            return viewVal;
        } else {
            List<FlightInfoObject> data = model.getEntryList();
            AttrVal[] viewVal = new AttrVal[attrID.length];
            // Each ID walks back from the same index on its own.
            for (int i = 0; i < attrID.length; i++) {
                viewVal[i] = getData(data, index, attrID[i], viewTime);
            }
            return viewVal;
        }
    }

    public static AttrVal getAttributeViewValue(DataStorage dataStorage,
                                                int attrID,
                                                long viewTime) {
        return getAttributeViewValue(dataStorage.getDefaultDataStorageModel(), attrID, viewTime);
    }

    public static AttrVal[] getAttributeViewValue(DataStorage dataStorage,
                                                  int[] attrID,
                                                  long viewTime) {
        return getAttributeViewValue(dataStorage.getDefaultDataStorageModel(), attrID, viewTime);
    }
}
