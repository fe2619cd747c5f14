/*
 * Tests DataStorageImpl through insert and find: time ordering of the entries, merging at an equal
 * timestamp, and per-attribute descriptors with type, name, units and range.
 */
package org.welredor.api.datastorage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.welredor.api.AttrVal;
import org.welredor.api.FlightInfoObject;
import org.welredor.core.datastorage.DataStorageImpl;

import static org.junit.Assert.*;

public class DataStorageImplTest {

    /**
     * Takes alternating attribute IDs and value strings, for example (1, "2", 4, "4"), and builds
     * a map from ID to AttrVal.
     */
    private static Map<Integer, AttrVal> values(Object... idAndValue) {
        Map<Integer, AttrVal> map = new HashMap<Integer, AttrVal>();
        for (int i = 0; i < idAndValue.length; i += 2) {
            map.put((Integer) idAndValue[i], new AttrVal(120, 0, (String) idAndValue[i + 1]));
        }
        return map;
    }

    @Test
    public void entriesKeepTimeOrderAndFindTakesTheLastAtOrBefore() {
        DataStorageImpl ds = new DataStorageImpl(7);
        ds.insert(200, values(1, "2"));
        ds.insert(400, values(1, "4"));
        // Inserting out of order exercises the three cases of insertion: before the first entry,
        // between two entries, and after the last.
        ds.insert(100, values(1, "1"));   // before all
        ds.insert(300, values(2, "30"));  // wedged between
        ds.insert(500, values(1, "5"));   // after all

        long[] times = new long[5];
        for (int i = 0; i < 5; i++) {
            times[i] = ds.getDefaultDataStorageModel().getEntryList().get(i).getTimestamp();
        }
        assertArrayEquals(new long[]{100, 200, 300, 400, 500}, times);
        // 99 is earlier than every entry, so find returns null and not an index.
        assertNull(ds.find(99));
        assertEquals(Integer.valueOf(0), ds.find(100));
        // 350 falls between 300 at index 2 and 400, so find returns the last entry at or before
        // it, index 2.
        assertEquals(Integer.valueOf(2), ds.find(350));
        assertEquals(Integer.valueOf(4), ds.find(10000));
    }

    @Test
    public void anEntryAtAnExistingTimeIsMergedWithTheNewValuesWinning() {
        DataStorageImpl ds = new DataStorageImpl(8);
        ds.insert(100, values(1, "1", 2, "2", 4, "4"));
        // Same timestamp, so no new entry: attribute 2 takes the new 20, attribute 3 is added as
        // 30, and 1 and 4 keep their old values.
        ds.insert(100, values(2, "20", 3, "30"));

        assertEquals(1, ds.getDefaultDataStorageModel().getEntryList().size());
        FlightInfoObject e = ds.getDefaultDataStorageModel().getEntryList().get(0);
        // The merged entry spans attribute IDs up to 4, the highest one in either insert.
        assertEquals(4, e.getMaxAttrID());
        assertEquals(1.0, e.getAttrNumValue(1), 0);
        assertEquals(20.0, e.getAttrNumValue(2), 0);
        assertEquals(30.0, e.getAttrNumValue(3), 0);
        assertEquals(4.0, e.getAttrNumValue(4), 0);
        // Attribute 9 is past the entry's array, so its numeric value is NaN.
        assertTrue(Double.isNaN(e.getAttrNumValue(9)));
    }

    @Test
    public void attributesGetDescriptorsWithTheirTypeAndRange() {
        DataStorageImpl ds = new DataStorageImpl(9);
        ds.insert(100, values(3, "-2.5"));
        ds.insert(200, values(3, "7"));
        // The description is set after the values, and it still shows on the descriptor.
        ds.setAttributeDescription(3, "Altitude", "m");

        DataStorage.AttributeDescriptor ad = ds.getDefaultDataStorageModel().getAttributes().get(3);
        assertEquals(AttrVal.ATTR_DATATYPE_NUMBER, ad.getAttributeDataType());
        assertEquals("Altitude", ad.getAttributeName());
        assertEquals("m", ad.getAttributeUnits());
        // The range covers both inserted values, -2.5 and 7.
        assertEquals(-2.5, ad.getMinVal(), 0);
        assertEquals(7.0, ad.getMaxVal(), 0);
        assertFalse(ad.isEmpty());
        // Attribute 1 never got a value in this storage, so it has no descriptor.
        assertNull(ds.getDefaultDataStorageModel().getAttributes().get(1));
    }
}
