package org.welredor.core.datastorage;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageModel;
import org.openide.util.WeakSet;
import org.openide.util.lookup.ServiceProvider;

/**
 * Tracks opened and activated data storages and reports changes as property change events.
 */
@ServiceProvider(service=DataStorage.Registry.class)
public class RegistryImpl implements DataStorage.Registry {

    /**
     * Keeps track of currently activated data storage model. Weak reference
     * used to not prevent it from being GC'ed when no longer needed.
     */
    private WeakReference<DataStorageModel> activatedDataStorageModel = new WeakReference<DataStorageModel>(null);
    /**
     * Keeps track of currently activated data storage. Weak reference
     * used to not prevent it from being GC'ed when no longer needed.
     */
    private WeakReference<DataStorage> activatedDataStorage = new WeakReference<DataStorage>(null);
    /**
     * Set of all currently opened data storages.
     */
    private final Set<DataStorage> openSet =
            new WeakSet<DataStorage>(10);
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    /**
     * Map to quickly find data storage by its ID.
     */
    private final Map<Long, Reference<DataStorage>> id2DataStorageMap =
            Collections.synchronizedMap(new HashMap<Long, Reference<DataStorage>>(10));

    @Override
    public synchronized Set<DataStorage> getOpened() {
        // Each call returns a new live view, not a snapshot. Size and contains reflect later
        // changes.
        return new SyncSet();
    }

    /**
     * Finds a data storage with given id. If such a data storage is opened it
     * is returned. If no one has this id then null is returned.
     * 
     * @param id the id of the data storage system being searched
     * @return the data storage if is is opened; null if not
     */
    DataStorage find(long id) {
        Reference<DataStorage> ref = id2DataStorageMap.get(id);
        return (ref == null ? null : ref.get());
    }

    @Override
    public DataStorage getActivated() {
        return activatedDataStorage.get();
    }

    @Override
    public DataStorageModel getActivatedDataStorageModel() {
        return activatedDataStorageModel.get();
    }

    /**
     * Called when data storage has been activated.
     * This method fires property change "activated".
     */
    void dataStorageActivated(DataStorage ds) {
        // Comparison is by identity. Activating the current storage again fires no event.
        if (activatedDataStorage.get() == ds) {
            return;
        }
        final DataStorage old = activatedDataStorage.get();

        activatedDataStorage = new WeakReference<DataStorage>(ds);
        final DataStorage current = activatedDataStorage.get();

        //fire property change later
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                doFirePropertyChange("activated", old, current);
            }
        });
    }

    /**
     * Called when DataStorageModel has been activated.
     * This method fires property change "activated".
     */
    void dataStorageModelActivated(DataStorageModel model) {
        // This fires the same "activated" name as storage activation. Listeners can only tell the
        // two apart by the value type.
        if (activatedDataStorageModel.get() == model) {
            return;
        }
        final DataStorageModel old = activatedDataStorageModel.get();

        activatedDataStorageModel = new WeakReference<DataStorageModel>(model);
        final DataStorageModel current = activatedDataStorageModel.get();

        //fire property change later
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                doFirePropertyChange("activated", old, current);
            }
        });
    }

    /**
     * Called when data storage has been opened.
     * This method fires property changes "tcOpened" and "opened".
     * Synchronized since have to work on set copy.
     */
    synchronized void dataStorageOpened(DataStorage ds) {
        // Opening an already opened storage is ignored and fires no events.
        if (openSet.contains(ds)) {
            return;
        }

        // The copy is taken before the change so that listeners receive the previous set as the
        // old value.
        Set<DataStorage> old = new HashSet<DataStorage>(openSet);
        openSet.add(ds);
        id2DataStorageMap.put(ds.getID(), new WeakReference<DataStorage>(ds));

        //fire individual change
        doFirePropertyChange("tcOpened", null, ds);

        //fire set change
        doFirePropertyChange("opened", old,
                new HashSet<DataStorage>(openSet));
    }

    /**
     * Called when data storage has been closed.
     * This method fires property changes "tcClosed" and "opened".
     * Synchronized since have to work on set copy.
     */
    synchronized void dataStorageClosed(DataStorage ds) {
        // Closing a storage that is not open is ignored and fires no events.
        if (!openSet.contains(ds)) {
            return;
        }

        Set<DataStorage> old = new HashSet<DataStorage>(openSet);
        openSet.remove(ds);
        id2DataStorageMap.remove(ds.getID());

        //fire individual change
        doFirePropertyChange("tcClosed", null, ds);

        //fire set change
        doFirePropertyChange("opened", old,
                new HashSet<DataStorage>(openSet));
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    private void doFirePropertyChange(
            final String propName, final Object oldValue, final Object newValue) {
        // Listeners are always notified on the event dispatch thread. Off that thread, the event
        // is queued and delivered later.
        if (SwingUtilities.isEventDispatchThread()) {
            support.firePropertyChange(propName, oldValue, newValue);
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    support.firePropertyChange(propName, oldValue, newValue);
                }
            });
        }
    }

    /**
     * Read-only view of the opened set that synchronizes on the registry.
     * Iteration works on a copy of the set.
     */
    private final class SyncSet implements Set<DataStorage> {

        public int size() {
            synchronized (RegistryImpl.this) {
                return openSet.size();
            }
        }

        public boolean isEmpty() {
            synchronized (RegistryImpl.this) {
                return openSet.isEmpty();
            }
        }

        public boolean contains(Object o) {
            synchronized (RegistryImpl.this) {
                return openSet.contains(o);
            }
        }

        /**
         * Iteration runs over a copy made under the lock. It does not see later changes and cannot
         * alter the registry.
         */
        public Iterator<DataStorage> iterator() {
            synchronized (RegistryImpl.this) {
                return new HashSet<DataStorage>(openSet).iterator();
            }
        }

        public Object[] toArray() {
            synchronized (RegistryImpl.this) {
                return openSet.toArray();
            }
        }

        public <T> T[] toArray(T[] a) {
            synchronized (RegistryImpl.this) {
                return openSet.toArray(a);
            }
        }

        public boolean containsAll(Collection<?> c) {
            synchronized (RegistryImpl.this) {
                return openSet.containsAll(c);
            }
        }

        /**
         * The view is read-only; every mutator throws UnsupportedOperationException.
         */
        public boolean add(DataStorage e) {
            throw new UnsupportedOperationException();
        }

        public boolean remove(Object o) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(Collection<? extends DataStorage> clctn) {
            throw new UnsupportedOperationException();
        }

        public boolean retainAll(Collection<?> clctn) {
            throw new UnsupportedOperationException();
        }

        public boolean removeAll(Collection<?> clctn) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            throw new UnsupportedOperationException();
        }
    }
}
