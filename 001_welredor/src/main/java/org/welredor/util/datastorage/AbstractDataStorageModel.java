package org.welredor.util.datastorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.welredor.api.FlightInfoObject;
import org.welredor.api.datastorage.DataStorageModel;

/**
 * A model keeping its entries in time order. Subclasses shape what is stored through the hooks
 * appendEntry, replaceEntry, wedgeEntry and mergeEntries; a hook returning null rejects the entry.
 * Loaders insert while the UI reads, so the list is synchronized.
 */
public abstract class AbstractDataStorageModel extends DataStorageModel {

    private final long dataStorageID;
    private final List<FlightInfoObject> entries = Collections.synchronizedList(new ArrayList<FlightInfoObject>(1000));
    private final List<FlightInfoObject> unmodifiableEntries = Collections.unmodifiableList(entries);

    public AbstractDataStorageModel(long dataStorageID) {
        this.dataStorageID = dataStorageID;
    }

    @Override
    public long getDataStorageID() {
        return dataStorageID;
    }

    @Override
    public List<FlightInfoObject> getEntryList() {
        return unmodifiableEntries;
    }

    /**
     * The index of the last entry at or before the timestamp, or null when every entry is later.
     */
    @Override
    public Integer find(long timestamp) {
        synchronized (entries) {
            int index = search(timestamp);
            if (index < 0) {
                index = -index - 2;
            }
            return index < 0 ? null : index;
        }
    }

    /**
     * Returns what was stored: the entry itself or what a hook made of it, or null when rejected.
     */
    @Override
    public FlightInfoObject insert(FlightInfoObject newbie) {
        synchronized (entries) {
            int size = entries.size();
            if (size == 0 || entries.get(size - 1).getTimestamp() < newbie.getTimestamp()) {
                return appendEntry(size, newbie);
            }
            int index = search(newbie.getTimestamp());
            if (index >= 0) {
                FlightInfoObject merged = mergeEntries(index, entries.get(index), newbie);
                return merged == null ? null : replaceEntry(index, merged);
            }
            return wedgeEntry(-index - 1, newbie);
        }
    }

    protected FlightInfoObject appendEntry(int changedIndex, FlightInfoObject newbie) {
        if (newbie != null) {
            entries.add(newbie);
        }
        return newbie;
    }

    protected FlightInfoObject replaceEntry(int changedIndex, FlightInfoObject newbie) {
        if (newbie != null) {
            entries.set(changedIndex, newbie);
        }
        return newbie;
    }

    protected FlightInfoObject wedgeEntry(int changedIndex, FlightInfoObject newbie) {
        if (newbie != null) {
            entries.add(changedIndex, newbie);
        }
        return newbie;
    }

    /**
     * Decides what stands at a time that already has an entry; by default the newer entry.
     */
    protected FlightInfoObject mergeEntries(int changedIndex, FlightInfoObject old, FlightInfoObject newbie) {
        return newbie;
    }

    /**
     * Binary search by timestamp: the index when found, else -(insertion point) - 1.
     */
    private int search(long timestamp) {
        int low = 0;
        int high = entries.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            long midTime = entries.get(mid).getTimestamp();
            if (midTime < timestamp) {
                low = mid + 1;
            } else if (midTime > timestamp) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -(low + 1);
    }
}
