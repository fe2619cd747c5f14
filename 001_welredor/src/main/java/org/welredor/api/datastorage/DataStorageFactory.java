/*
 * Singleton entry point that routes incoming records, names and attribute descriptions to per-ID
 * DataStorage objects. It creates a DataStorageImpl on first use and opens it when its first
 * record arrives. A memory state gates inserts: while it is free, records are stored; on the first
 * shortage it switches to full and throws, and only the timer set by reset switches it back. A
 * dump lock, held while exporting to JML or CSV, makes the writing methods drop their input, and a
 * saved flag tracks changes since the last export or import.
 */
package org.welredor.api.datastorage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;

import org.welredor.api.AttrVal;
import org.welredor.api.FlightInfoObject;
import org.welredor.api.view.ViewTime;
import org.welredor.core.datastorage.DataStorageImpl;
import org.welredor.core.datastorage.DataStorageImplParser;
import org.openide.util.Lookup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DataStorageFactory {
    /**
     * 56 MB is 56 × 1048576 bytes; the free state never lowers its limit below this.
     */
    public static final long defaultMemoryLimit = 58720256L;  // 56 MB
    private static final int mb = 1048576;
    /**
     * Volatile so that the double-checked creation in getDefault publishes a fully built instance.
     */
    private static volatile DataStorageFactory instance = null;
    /**
     * Holds storages made by getOrCreateDefault that are not open yet; insert0 removes an entry
     * when it opens that storage.
     */
    private HashMap<Long, DataStorage> map
            = new HashMap<Long, DataStorage>();
    /**
     * While true, the name, description, insert and delete calls return without changing anything.
     */
    private boolean dumpLock = false;
    /**
     * Cleared by every stored record and by delete, and set again by reset, dumpToJML and
     * readFromJML.
     */
    private boolean saved = true;

    /**
     * Replaced rather than changed on each state switch. It is volatile because the reset timer
     * swaps it on the Swing event thread.
     */
    private volatile MemState memState = new FreeMemState(defaultMemoryLimit);

    private static ViewTime viewTime = ViewTime.getDefault();

    private DataStorageFactory() {
    }

    public static DataStorageFactory getDefault() {
        if (instance == null) {
            synchronized (DataStorageFactory.class) {
                if (instance == null) {
                    instance = new DataStorageFactory();
                }
            }
        }

        return instance;
    }

    /**
     * Memory state that allows inserts while the heap stays within a limit or still has spare
     * room.
     */
    private static class FreeMemState implements MemState {

        private final int freeMemoryLimit = 5 * mb;
        private final int stepDownMemoryLimit = 2 * mb;
        private long memoryLimit;

        public FreeMemState(long memoryLimit) {
            this.memoryLimit = memoryLimit;
        }

        public boolean hasFreeMemory() {
            // lower a previously raised limit step by step while the heap has room again
            if (memoryLimit > defaultMemoryLimit) {
                // For example, with a 513 MB limit, a heap total of at most 508 MB and more than
                // 20 MB free lowers the limit to 511 MB. Repeated calls keep stepping it down, but
                // never below 56 MB.
                if (Runtime.getRuntime().totalMemory() <= memoryLimit - freeMemoryLimit && Runtime.getRuntime().freeMemory() > 20 * mb) {
                    memoryLimit = Math.max(defaultMemoryLimit, memoryLimit - stepDownMemoryLimit);
                }
            }
            // Memory counts as free when the heap has not grown past the limit or more than 5 MB
            // of it is unused, so the second test can pass even above the limit.
            return Runtime.getRuntime().totalMemory() <= memoryLimit || Runtime.getRuntime().freeMemory() > freeMemoryLimit;
        }

        private boolean normal() {
            long heapSize = Runtime.getRuntime().totalMemory();
            if (heapSize <= defaultMemoryLimit) {
                if (memoryLimit != NULL) {
                    memoryLimit = NULL;
                }
                return true;
            }
            return heapSize <= memoryLimit;
        }

        public int getStatus() {
            return FREE;
        }

        public long getMemoryLimit() {
            return memoryLimit;
        }
    }

    /**
     * Memory state after a shortage: it refuses every insert but keeps the limit to hand back when
     * FREE is restored.
     */
    private static class FullMemState implements MemState {

        private final long memoryLimit;

        public FullMemState(long memoryLimit) {
            this.memoryLimit = memoryLimit;
        }

        public boolean hasFreeMemory() {
            return false;
        }

        public int getStatus() {
            return FULL;
        }

        public long getMemoryLimit() {
            return memoryLimit;
        }
    }

    /**
     * Drops the manager's model and the unopened storages, marks the data saved and resets the
     * view's time range.
     */
    public synchronized void reset() {
        DataStorageManager.getDefault().resetModel();
        map.clear();
        saved = true;
        viewTime.interAPInotifyTimeRangeReset();

        // After 3 s, on the event thread, FREE is restored with the raised limit kept.
        if (!memState.hasFreeMemory()) {
            Timer timer = new Timer(3000, new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The new free state starts from the full state's raised limit, which
                    // hasFreeMemory then steps back down over time.
                    memState = new FreeMemState(memState.getMemoryLimit());
                }
            });
            // The timer fires once.
            timer.setRepeats(false);
            timer.start();
        }
    }

    /**
     * Prefers a storage the manager already knows, then an unopened one in the local map, and only
     * then creates a new one.
     */
    private DataStorage getOrCreateDefault(long id) {
        DataStorage ds = DataStorageManager.getDefault().find(id);
        if (ds != null) {
            return ds;
        }
        ds = map.get(id);

        if (ds != null) {
            return ds;
        }
        ds = new DataStorageImpl(id);

        // Each DataStorageUpdater found in the global Lookup listens for attribute changes on the
        // new storage.
        for (DataStorageUpdater dataStorageUpdater : Lookup.getDefault().lookupAll(DataStorageUpdater.class)) {
            ds.addAttributeChangeListener(dataStorageUpdater);
        }

        map.put(id, ds);
        return ds;
    }

    public synchronized void setDataStorageName(long id, String dataStorageName) {
        if (!dumpLock) {
            getOrCreateDefault(id).setName(dataStorageName);
        }
    }

    public synchronized void setAttributeDescription(long id,
                                                     int attrID,
                                                     String attrDescription,
                                                     String attrUnits) {
        if (!dumpLock) {
            getOrCreateDefault(id).setAttributeDescription(attrID, attrDescription, attrUnits);
        }
    }

    /**
     * Returns true when the record was stored or discarded under the dump lock, and false when
     * refused in the full state. The exception is thrown only on the call that switches from free
     * to full.
     */
    public synchronized boolean insert(long id, long timestamp, Map<Integer, AttrVal> dataMap)
            throws DatastorageOutOfMemoryException {

        if (dumpLock) {
            return true;
        }

        if (memState.hasFreeMemory()) {
            insert0(id, timestamp, dataMap);
            return true;
        }

        if (memState.getStatus() == MemState.FREE) {
            // The new limit is 1 MB above the larger of the current and maximum heap sizes in MB;
            // for example, a 512 MB maximum gives 513 MB.
            int heapSizeMB = (int) (Math.max(Runtime.getRuntime().totalMemory(), Runtime.getRuntime().maxMemory()) / mb);
            memState = new FullMemState((heapSizeMB + 1L) * mb);
            throw new DatastorageOutOfMemoryException();
        }

        return false;
    }

    private void insert0(long id, long timestamp, Map<Integer, AttrVal> dataMap) {

        DataStorage ds = getOrCreateDefault(id);
        // A storage is opened on its first record and leaves the local map at that point.
        if (!ds.isOpened()) {
            map.remove(Long.valueOf(id));
            ds.open();
        }

        ds.insert(timestamp, dataMap);
        saved = false;
        // Each stored timestamp is reported to the shared ViewTime.
        viewTime.interAPInotifyTimeRangeChanged(timestamp);
    }

    /**
     * Cuts every open storage at the timestamp. With deleteBefore it keeps later records, shifted
     * so the cut becomes time 0; otherwise it keeps earlier records. In both cases the attribute
     * values in effect at the cut are inserted as one record at the cut's new time.
     */
    public synchronized void delete(long timestamp, boolean deleteBefore) {

        if (dumpLock) {
            return;
        }

        // Copies the open set before reset clears the model, then reads each old storage's entries
        // and re-inserts the kept ones through insert0 under the same ID.
        HashSet<DataStorage> cache = new HashSet<DataStorage>(DataStorageManager.getDefault().getRegistry().getOpened());
        reset();

        ViewTime vt = ViewTime.getDefault();
        vt.setRealTimeMode(false);
        // Real-time mode is turned off and the view stays flagged as adjusting for the whole
        // rebuild.
        vt.setDataIsAdjusting(true);

        for (Iterator<DataStorage> itr = cache.iterator(); itr.hasNext();) {
            DataStorage ds = itr.next();
            itr.remove();

            long dsID = ds.getID();
            List<FlightInfoObject> data = ds.getDefaultDataStorageModel().getEntryList();

            // A storage with no entries is not re-inserted.
            if (data.isEmpty()) {
                continue;
            }

            // Collects every attribute ID of the default model and reads each one's value at the
            // cut. Values not found within the lookback window are stored as null in the map.
            Integer[] attrIdList = ds.getDefaultDataStorageModel().getAttributes().keySet().toArray(new Integer[]{});
            int[] attrIDs = new int[attrIdList.length];
            for (int i = 0; i < attrIdList.length; i++) {
                attrIDs[i] = attrIdList[i].intValue();
            }

            AttrVal[] attrValsAtCut = DataStorageUtils.getAttributeViewValue(ds, attrIDs, timestamp);
            HashMap<Integer, AttrVal> dataMapAtCut = new HashMap<Integer, AttrVal>();
            for (int i = 0; i < attrIDs.length; i++) {
                dataMapAtCut.put(attrIDs[i], attrValsAtCut[i]);
            }

            if (deleteBefore) {
                // The snapshot goes in first at time 0, so it comes before every shifted record.
                insert0(dsID, 0, dataMapAtCut);
            }

            final int length = data.size();
            for (int i = 0; i < length; i++) {
                FlightInfoObject t = data.get(i);
                // Records stamped exactly at the cut are dropped either way. For example, cutting
                // at 5000 with deleteBefore, a record at 7000 is kept as 2000.
                if (deleteBefore ? t.getTimestamp() > timestamp : t.getTimestamp() < timestamp) {
                    HashMap<Integer, AttrVal> dataMap = new HashMap<Integer, AttrVal>();
                    // Rebuilds the record's map by probing every ID up to getMaxAttrID and
                    // skipping the absent ones.
                    for (int attrID = 0; attrID <= t.getMaxAttrID(); attrID++) {
                        AttrVal attrVal = t.getAttrValue(attrID);
                        if (attrVal != null) {
                            dataMap.put(attrID, attrVal);
                        }
                    }
                    insert0(dsID, deleteBefore ? t.getTimestamp() - timestamp : t.getTimestamp(), dataMap);
                }
            }

            if (!deleteBefore) {
                // Without deleteBefore, the snapshot closes the data at the cut time itself.
                insert0(dsID, timestamp, dataMapAtCut);
            }
        }

        // saved ends false after a delete, even though reset set it true and even if no record was
        // kept.
        vt.setDataIsAdjusting(false);
        saved = false;
    }

    /**
     * Synchronized, so the flag change waits for any insert or delete already in progress.
     */
    public synchronized void setDumpLock(boolean b) {
        dumpLock = b;
    }

    /**
     * Holds the dump lock for the whole export and releases it in finally. It returns null when no
     * storage is open, yet still marks the data saved.
     */
    public Element dumpToJML(Document elementFactory) {
        setDumpLock(true);
        Element ret = null;
        try {
            ArrayList<DataStorage> dsToExport = new ArrayList<DataStorage>(DataStorage.getRegistry().getOpened());
            if (!dsToExport.isEmpty()) {
                ret = DataStorageImplParser.exportJML(elementFactory, dsToExport);
            }
            saved = true;
        } finally {
            setDumpLock(false);
        }
        return ret;
    }

    /**
     * Imports without taking the dump lock and marks the data saved afterwards.
     */
    public void readFromJML(Node doc) {
        DataStorageImplParser.importJML(doc);
        saved = true;
    }

    /**
     * Unlike dumpToJML, this leaves the saved flag unchanged.
     */
    public void exportCSV(BufferedWriter out) throws IOException {
        setDumpLock(true);
        try {
            ArrayList<DataStorage> dsToExport = new ArrayList<DataStorage>(DataStorage.getRegistry().getOpened());
            if (!dsToExport.isEmpty()) {
                DataStorageImplParser.exportCSV(out, dsToExport);
            }
        } finally {
            setDumpLock(false);
        }
    }

    public boolean isSaved() {
        return saved;
    }

    //do not use this method unless you are fully aware of what you are doing !!!
    public long nonAPIgetMemoryLimit() {
        // Reports the current state's limit in bytes, which the full state keeps at its raised
        // value.
        return memState.getMemoryLimit();
    }

    /**
     * Status codes returned by getStatus: FREE lets insert switch to FULL and throw, while FULL
     * makes insert return false without throwing.
     */
    private static interface MemState {

        public final static int FREE = 1;
        public final static int FULL = 2;
        public final static long NULL = -1L;

        public boolean hasFreeMemory();

        public int getStatus();

        public long getMemoryLimit();
    }
}
