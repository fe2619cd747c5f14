package org.welredor.api.profile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Profiles keyed by data storage ID. Unless this group is the registry's default history, a
 * profile is visible only if the default history also holds one for that ID. Change events are
 * always fired on the event dispatch thread.
 */
public abstract class UserProfileGroup implements ProfileGroup {

    public static final String USER_PROFILE_TYPE = "userProfileType";
    public static final String HISTORY_PROFILE_TYPE = "historyProfileType";
    public static final String WORKING_PROFILE_TYPE = "workingProfileType";

    /**
     * "Requests" activation of this <code>UserProfileGroup</code> - this delegates to
     * <code>ProfileManager#getDefault().profileGroupRequestActive(this)</code>.
     */
    final public void requestActive() {
        ProfileManager.getDefault().profileGroupRequestActive(this);
    }

    /**
     * This opens this profile as the default history profile group.
     */
    final public void openAsDefaultHistory() {
        ProfileManager.getDefault().openDefaultHistory(this);
    }

    /**
     * Each stored profile carries dataStorageProfileListener. It is added in put and removed in
     * remove.
     */
    private final Map<Long, DataStorageProfile> map = Collections.synchronizedMap(new HashMap<Long, DataStorageProfile>(20));
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final PropertyChangeListener dataStorageProfileListener = new DataStorageProfileListener();

    @Override
    public DataStorageProfile put(final DataStorageProfile value) {
        // The profile's own ID becomes the key.
        return put(Long.valueOf(value.getDataStorageID()), value);
    }

    @Override
    public DataStorageProfile put(Long id, DataStorageProfile value) {
        // Removing first detaches the listener from the replaced profile and fires its removal, so
        // the replaced profile stops forwarding events. The replaced profile is returned.
        DataStorageProfile replaced = null;
        if (map.containsKey(id)) {
            replaced = remove(id);
        }
        value.addPropertyChangeListener(dataStorageProfileListener);
        DataStorageProfile old = map.put(id, value);
        doFirePropertyChange(String.valueOf(id), old, value);
        return old != null ? old : replaced;
    }

    @Override
    public DataStorageProfile get(Long id) {
        // The default history acts as a filter. An ID it lacks stays hidden here even when this
        // group has a profile for it.
        UserProfileGroup defaultGroup = getRegistry().getDefaultHistory();
        if (null == defaultGroup || this == defaultGroup) {
            // a) the registry has no default history set -> return map.get(id)
            // b) this is the default history group -> return map.get(id)
            return map.get(id);
        }
        // c) registry has a default history which is not this UserProfileGroup
        if (defaultGroup.get(id) == null) {
            // the id is not defined in the default history
            return null;
        }
        return map.get(id);
    }

    @Override
    public DataStorageProfile remove(Long id) {
        // The listener is detached and an event fired only when something was stored. Removing an
        // absent ID returns null and does nothing else.
        DataStorageProfile old = map.remove(id);
        if (old != null) {
            old.removePropertyChangeListener(dataStorageProfileListener);
            doFirePropertyChange(String.valueOf(id), old, null);
        }
        return old;
    }

    @Override
    public boolean containsProfileFor(Long id) {
        UserProfileGroup defaultGroup = getRegistry().getDefaultHistory();
        if (null == defaultGroup || this == defaultGroup) {
            // a) the registry has no default history set -> return map.containsKey(id)
            // b) this is the default history group -> return map.containsKey(id)
            return map.containsKey(id);
        }
        // c) registry has a default history which is not this UserProfileGroup
        if (defaultGroup.get(id) == null) {
            // the id is not defined in the default history
            return false;
        }
        return map.containsKey(id);
    }

    @Override
    public Collection<DataStorageProfile> values() {
        // An unfiltered snapshot copy, unlike get and getDataStorageProfiles; later changes to the
        // map do not show in it.
        synchronized (map) {
            return new ArrayList<DataStorageProfile>(map.values());
        }
    }

    @Override
    public Map<Long, DataStorageProfile> getDataStorageProfiles() {
        UserProfileGroup defaultGroup = getRegistry().getDefaultHistory();
        if (null == defaultGroup || this == defaultGroup) {
            // a) the registry has no default history set -> return a copy of map
            // b) this is the default history group -> return a copy of map
            synchronized (map) {
                return new HashMap<Long, DataStorageProfile>(map);
            }
        }
        // c) registry has a default history which is not this UserProfileGroup
        Map<Long, DataStorageProfile> m = defaultGroup.getDataStorageProfiles();
        Collection<DataStorageProfile> pCollection = values();
        for (DataStorageProfile p : pCollection) {
            if (defaultGroup.get(p.getDataStorageID()) != null) {
                m.put(p.getDataStorageID(), p); // overrides the default history's profile
            }
        }
        return m;
    }

    /**
     * Registers a listener on the registry's default history group, if one is set,
     * which forwards its property changes to the listeners of this group.
     */
    protected void installDefaultHistoryProfileGroupListener() {
        // Each call adds another forwarding listener, so calling it twice makes every default
        // history event reach listeners twice.
        UserProfileGroup defaultHistory = getRegistry().getDefaultHistory();
        if (defaultHistory != null) {
            getRegistry().getDefaultHistory().addPropertyChangeListener(new DefaultHistoryProfileGroupListener());
        }
    }
    
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Off the event dispatch thread the event is queued, so the caller returns before listeners
     * run. PropertyChangeSupport drops the event when old and new are equal and non-null.
     */
    private void doFirePropertyChange(final String propName, final Object oldValue, final Object newValue) {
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
     * Throws NullPointerException when no ProfileManager is registered in the global Lookup.
     */
    public static Registry getRegistry() {
        return ProfileManager.getDefault().getRegistry();
    }


    private class DataStorageProfileListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            DataStorageProfile profile = (DataStorageProfile)evt.getSource();
            // Re-fires any change of a contained profile under its ID. The old value is null, so
            // the event is never dropped as unchanged.
            doFirePropertyChange(String.valueOf(profile.getDataStorageID()), null, profile);
        }
    }

    private class DefaultHistoryProfileGroupListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Default history changes are forwarded as they are, because they can change which
            // profiles this group exposes.
            doFirePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        }
    }
    
    /**
     * Tracks the opened groups, the activated group and the default history that filters the other
     * groups.
     */
    public interface Registry {

        String PROP_GROUP_OPENED = "propGroupOpened";
        String PROP_GROUP_CLOSED = "propGroupClosed";
        String PROP_GROUP_ACTIVATED = "propGroupActivated";

        Set<UserProfileGroup> getOpened();

        UserProfileGroup getActivated();

        UserProfileGroup getDefaultHistory();

        void addPropertyChangeListener(PropertyChangeListener l);

        void removePropertyChangeListener(PropertyChangeListener l);

    }
}
