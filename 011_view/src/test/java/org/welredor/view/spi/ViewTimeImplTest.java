/*
 * Checks the default view time and the cutting of stored data, feeding values through
 * ViewTestSupport and calling settle before each assertion so that pending updates have landed.
 * The first test listens for view time events and switches real-time mode off and then on. The
 * second test fills storage 52 and compares timestamps read through times after two cuts.
 */
package org.welredor.view.spi;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.welredor.api.FlightInfoObject;
import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.api.view.ViewTime;
import org.welredor.view.ViewTestSupport;

import static org.junit.Assert.*;

public class ViewTimeImplTest {

    /**
     * Collects the timestamps of the default model's entries of the storage with this id, in list
     * order, so that a cut can be checked as one list comparison.
     */
    private static List<Long> times(long id) {
        List<Long> out = new ArrayList<Long>();
        DataStorage ds = DataStorageManager.getDefault().find(id);
        for (FlightInfoObject e : ds.getDefaultDataStorageModel().getEntryList()) {
            out.add(e.getTimestamp());
        }
        return out;
    }

    @Test
    public void theViewTimeIsPublishedAndFollowsNewDataInRealTime() throws Exception {
        ViewTestSupport.start();
        ViewTime vt = ViewTime.getDefault();
        assertTrue(vt instanceof ViewTimeImpl);
        final List<Object> published = new ArrayList<Object>();
        vt.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (ViewTime.PROP_VIEW_TIME_CHANGE.equals(evt.getPropertyName())) {
                    published.add(evt.getNewValue());
                }
            }
        });

        // With real-time mode off, the set view time must stay at 2500 even though data up to 4000
        // exists.
        vt.setRealTimeMode(false);
        ViewTestSupport.values(51, 1000, "1");
        ViewTestSupport.values(51, 4000, "4");
        vt.set(2500);
        ViewTestSupport.settle();
        assertEquals(2500, vt.getViewTime());
        // The max time still follows the newest data, 4000, while the view time stays behind it.
        assertEquals(4000, vt.getMaxTime());
        // Only view time change events are collected, and the newest one must carry the set time
        // as a Long.
        assertEquals(2500L, published.get(published.size() - 1));

        vt.setRealTimeMode(true);
        ViewTestSupport.values(51, 6000, "6");
        ViewTestSupport.settle();
        // In real-time mode the value at 6000 moves both the view time and the max time to the
        // newest data.
        assertEquals(6000, vt.getViewTime());
        assertEquals(6000, vt.getMaxTime());
    }

    @Test
    public void cuttingKeepsTheRightSideOfTheData() throws Exception {
        ViewTestSupport.start();
        for (long t = 1000; t <= 5000; t += 1000) {
            ViewTestSupport.values(52, t, String.valueOf(t / 1000));
        }
        ViewTestSupport.settle();

        DataStorageFactory.getDefault().delete(3000, true);
        ViewTestSupport.settle();
        // the values at the cut come first at time 0, the later data is moved by the cut time
        assertEquals(java.util.Arrays.asList(0L, 1000L, 2000L), times(52));
        // Attribute 1 of the first entry holds 3 and of the third entry 5, so the values 1 and 2
        // before the cut are gone.
        assertEquals(3.0, DataStorageManager.getDefault().find(52).getDefaultDataStorageModel().getEntryList().get(0).getAttrNumValue(1), 0);
        assertEquals(5.0, DataStorageManager.getDefault().find(52).getDefaultDataStorageModel().getEntryList().get(2).getAttrNumValue(1), 0);

        // Cutting at 1500 with false trims the other side: the entry at 2000 is dropped, the list
        // ends at the cut time 1500, and the storage then counts as unsaved.
        DataStorageFactory.getDefault().delete(1500, false);
        ViewTestSupport.settle();
        assertEquals(java.util.Arrays.asList(0L, 1000L, 1500L), times(52));
        assertFalse(DataStorageFactory.getDefault().isSaved());
    }
}
