/*
 * Declares a group of data storage profiles that carries a group ID and is looked up by data
 * storage ID. It offers put, get, remove and containment checks, views of the values and of the
 * whole ID-to-profile map, and property change listeners that can be added for every property or
 * for one named property.
 */
package org.welredor.api.profile;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Map;

/**
 * A named group of data storage profiles, keyed by data storage ID.
 */
public interface ProfileGroup {

    public String getGroupID();

    public DataStorageProfile put(DataStorageProfile value);

    public DataStorageProfile put(Long id, DataStorageProfile value);

    public DataStorageProfile get(Long id);

    public DataStorageProfile remove(Long id);

    public boolean containsProfileFor(Long id);

    public Collection<DataStorageProfile> values();

    public Map<Long, DataStorageProfile> getDataStorageProfiles();

    public void addPropertyChangeListener(PropertyChangeListener l);

    /**
     * DataStorageProfileHandler uses this named form on a UserProfileGroup, passing the data
     * storage ID in decimal form as the property name so that it hears only about that one
     * storage.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener l);

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
