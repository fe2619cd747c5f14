/*
 * Keeps a group's data storage profiles keyed by ID and turns both membership changes and changes
 * inside any member profile into property-change events named after the profile's ID. Those events
 * are fired with the owning source object as their source. put and remove attach and detach one
 * shared relay listener, so only profiles currently in the map are relayed. Events reach listeners
 * on the Swing event dispatch thread and are queued when raised elsewhere. The backing HashMap has
 * no locking of its own.
 */
package org.welredor.core.profile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileGroup;

public class ProfileGroupSupport implements ProfileGroup{

    private HashMap<Long, DataStorageProfile> map;
    private final PropertyChangeSupport support;

    /**
     * One listener instance is shared by all member profiles, so removing it from one profile
     * detaches only that profile.
     */
    private PropertyChangeListener dataStorageProfileListener = new DataStorageProfileListener();

    private final String groupID;

    public ProfileGroupSupport(Object source, String groupID) {
        map = new HashMap<Long, DataStorageProfile>(20);
        // Events use source rather than this, so listeners see the owning group as the event
        // source.
        support = new PropertyChangeSupport(source);
        this.groupID = groupID;
    }

    @Override
    public String getGroupID() {
        return groupID;
    }

    @Override
    public DataStorageProfile put(DataStorageProfile value){
        // Keyed by the profile's own ID.
        return put(value.getDataStorageID(), value);
    }

    @Override
    public DataStorageProfile put(Long id, DataStorageProfile value){

        value.addPropertyChangeListener(dataStorageProfileListener);

        DataStorageProfile old = map.put(id, value);
        // The replaced profile stops being relayed; for the same profile this drops the second add.
        if (old != null) {
            old.removePropertyChangeListener(dataStorageProfileListener);
        }
        // The property name is the ID as text. For example, put(7L, p) fires "7" with the replaced
        // profile, or null, as old value. Re-putting the same p gives equal old and new, so
        // PropertyChangeSupport fires nothing.
        doFirePropertyChange(String.valueOf(id), old, value);

        return old;
    }

    @Override
    public DataStorageProfile get(Long id){
        return map.get(id);
    }

    @Override
    public DataStorageProfile remove(Long id) {

        DataStorageProfile old = map.remove(id);

        // Removing an absent ID does nothing and fires no event.
        if (old != null) {
            old.removePropertyChangeListener(dataStorageProfileListener);
            doFirePropertyChange(String.valueOf(id), old, null);
        }

        return old;
    }

    @Override
    public boolean containsProfileFor(Long id){
        return map.containsKey(id);
    }

    @Override
    public Collection<DataStorageProfile> values(){
        // Live view of the map's values. Removal through it detaches no listener and fires no
        // event.
        return map.values();
    }

    @Override
    public Map<Long, DataStorageProfile> getDataStorageProfiles() {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    // PropertyChangeSupport methods:

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.support.addPropertyChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        this.support.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.support.removePropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        this.support.removePropertyChangeListener(propertyName, listener);
    }

    private void doFirePropertyChange(final String propName, final Object oldValue, final Object newValue) {

        // Synchronous on the EDT, otherwise queued with invokeLater, the same rule the profiles
        // follow.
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

    private class DataStorageProfileListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            // DataStorageProfileImpl fires with itself as source, which this cast relies on.
            DataStorageProfile profile = (DataStorageProfile)evt.getSource();

            // Fire with oldValue = null, as no comparison will be made between old and new values.
            doFirePropertyChange(String.valueOf(profile.getDataStorageID()), null, profile);
           
        }
        
    }

}
