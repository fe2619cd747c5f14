/*
 * Tracks which user profile groups are open, which one is active and which is the default history.
 * Every group is held only weakly, so a group nobody else references can be garbage collected and
 * drop out silently. Opening, closing and activation raise property-change events; setting the
 * default history raises none. Opening, closing and reads of the open set lock on the registry,
 * and getOpened returns a read-only view that takes the same lock on each call.
 */
package org.welredor.core.profile;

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

import org.welredor.api.profile.UserProfileGroup;
import org.openide.util.WeakSet;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service=UserProfileGroup.Registry.class)
public class ProfileRegistryImpl implements UserProfileGroup.Registry {

    /**
     * Weak references, so getDefaultHistory and getActivated return null once the group has been
     * collected, not only before one is set.
     */
    private WeakReference<UserProfileGroup> defaultHistoryProfileGroup;
    private WeakReference<UserProfileGroup> activatedProfileGroup;

    private final Set<UserProfileGroup> openSet;

    private final PropertyChangeSupport support;

    private final Map<String, Reference<UserProfileGroup>> id2ProfileGroupMap;

    public ProfileRegistryImpl() {

        // Seeded with empty references so the getters return null instead of failing on a null
        // field.
        defaultHistoryProfileGroup = new WeakReference<UserProfileGroup>(null);
        activatedProfileGroup = new WeakReference<UserProfileGroup>(null);

        // NetBeans WeakSet; entries vanish when their group is collected.
        openSet = new WeakSet<UserProfileGroup>(10);

        support = new PropertyChangeSupport(this);

        // Group ID to a weak reference to the group, filled on open and cleared on close.
        id2ProfileGroupMap = Collections.synchronizedMap(new HashMap<String, Reference<UserProfileGroup>>(10));

    }

    @Override
    public synchronized Set<UserProfileGroup> getOpened() {
        // Each call returns a new view object, but all views read the one shared openSet.
        return new SyncSet();
    }

    @Override
    public UserProfileGroup getActivated() {
        return activatedProfileGroup.get();
    }

    @Override
    public UserProfileGroup getDefaultHistory() {
        return defaultHistoryProfileGroup.get();
    }

    void defaultHistorySet(UserProfileGroup group) {
        // Replaces the reference without firing any event.
        defaultHistoryProfileGroup = new WeakReference<UserProfileGroup>(group);
    }

    /**
     * Setting the group that is already active does nothing. Otherwise the event is always posted
     * to the event dispatch thread, even from it, so it arrives after the current task; old and
     * current keep both groups reachable until then.
     */
    void profileGroupActivated(UserProfileGroup group) {

        // Identity comparison, so a distinct but equal group still counts as a change; passing
        // null while none is active returns here.
        if (activatedProfileGroup.get()== group) {
            return;
        }

        final UserProfileGroup old = activatedProfileGroup.get();

        activatedProfileGroup = new WeakReference<UserProfileGroup>(group);
        final UserProfileGroup current = activatedProfileGroup.get();

        SwingUtilities.invokeLater(new Runnable(){

            @Override
            public void run() {
                // Runs on the EDT, so doFirePropertyChange takes its synchronous branch.
                doFirePropertyChange("propGroupActivated", old, current);   
            }
        });
    }

    synchronized void profileGroupOpened(UserProfileGroup group) {

        // Duplicates are ignored, so each group fires at most one propGroupOpened until it is
        // closed.
        if (openSet.contains(group)) {
            return;
        }

        openSet.add(group);
        // Opening a different group with the same ID replaces the map entry for that ID.
        id2ProfileGroupMap.put(group.getGroupID(), new WeakReference<UserProfileGroup>(group));
        // Called while holding the registry lock, so on the EDT listeners run inside that lock.
        doFirePropertyChange("propGroupOpened", null, group);
    }

    synchronized void profileGroupClosed(UserProfileGroup group) {

        if (!openSet.contains(group)) {
            return;
        }

        openSet.remove(group);
        // Removes by ID, so it drops whatever group is mapped to that ID at the time.
        id2ProfileGroupMap.remove(group.getGroupID());
        doFirePropertyChange("propGroupClosed", null, group);
    }


    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.support.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.support.removePropertyChangeListener(l);
    }    

    private void doFirePropertyChange(final String propName, final Object oldValue, final Object newValue) {

        if(SwingUtilities.isEventDispatchThread()) {
            support.firePropertyChange(propName, oldValue, newValue);
        }else {

            SwingUtilities.invokeLater(new Runnable(){

                @Override
                public void run() {
                    support.firePropertyChange(propName, oldValue, newValue);
                }

            });
        }
    }


    /**
     * Read-only view of openSet that locks on the registry for each read; every mutator throws
     * UnsupportedOperationException.
     */
    private final class SyncSet implements Set<UserProfileGroup> {

        @Override
        public int size() {
            synchronized(ProfileRegistryImpl.this) {
                return openSet.size();
            }
        }

        @Override
        public boolean isEmpty() {
            synchronized(ProfileRegistryImpl.this) {
              return openSet.isEmpty();
            }
        }

        @Override
        public boolean contains(Object o) {
            synchronized(ProfileRegistryImpl.this) {
              // The cast throws ClassCastException for an object of any other type instead of
              // returning false.
              return openSet.contains((UserProfileGroup)o);
            }
        }

        @Override
        public Iterator<UserProfileGroup> iterator() {
            synchronized(ProfileRegistryImpl.this) {
                // Iterates a HashSet snapshot taken under the lock, so the loop needs no lock and
                // does not see later opens or closes.
                return new HashSet<UserProfileGroup>(openSet).iterator();
            }
        }

        @Override
        public Object[] toArray() {
            synchronized(ProfileRegistryImpl.this) {
                // The array is filled while the lock is held and is likewise a snapshot.
                return openSet.toArray();
            }
        }

        @Override
        public <T> T[] toArray(T[] a) {
            synchronized(ProfileRegistryImpl.this) {
                return openSet.toArray(a);
            }
        }

        @Override
        public boolean containsAll(Collection<?> c) {
            synchronized(ProfileRegistryImpl.this) {
                return openSet.containsAll(c);
            }
        }
        @Override
        public boolean add(UserProfileGroup e) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean remove(Object o) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean addAll(Collection<? extends UserProfileGroup> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean removeAll(Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() {
            throw new UnsupportedOperationException();
        }
    }

}
