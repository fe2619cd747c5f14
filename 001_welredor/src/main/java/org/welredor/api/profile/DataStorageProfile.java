/*
 * Abstract display profile for one data storage, keyed by its ID. For each integer attribute id it
 * holds a map of named properties, and the storage also has a display name. Profiles can be
 * deep-copied, written into a DOM element, and observed through property change listeners.
 */
package org.welredor.api.profile;

import java.beans.PropertyChangeListener;
import java.util.Map;

import org.welredor.api.AttrVal;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class DataStorageProfile {

    /**
     * Names of attribute properties, passed as the name argument when setting or reading a
     * property.
     */
    public static final String DISPLAY_NAME = "displayName";
    public static final String DISPLAY_VALUE = "displayValue";
    public static final String UNITS = "displayUnits";
    public static final String COLOR = "color";

    public abstract long getDataStorageID();

    public abstract void setDataStorageDisplayName(String displayName);
    public abstract String getDataStorageDisplayName();

    public abstract void setAttribute(int id, String name, String value);
    public abstract void setAttributeToDefault(int id);

    public abstract AttributePropertyMap getAttributeProperties(int id);
    public abstract String getAttributeDisplayValue(int id, AttrVal value);

    public abstract Map<Integer, AttributePropertyMap> getAttributes();

    public abstract boolean containsAttributeFor(int id, String name);
    public abstract boolean hasDataStorageDisplayName();

    /* SAVE AND RESTORING */
    public abstract DataStorageProfile makeDeepCopy();
    /**
     * Writes this profile as children of parent, creating the nodes with doc.
     */
    public abstract void save(Document doc, Element parent);

    /**
     * PropertyChangeEvents are fired on propertyName = <code>getDataStorageID()</code>
     */
    public abstract void addPropertyChangeListener(PropertyChangeListener l);

    /**
     * PropertyChangeEvents are fired on propertyName = <code>getDataStorageID()</code>
     */
    public abstract void removePropertyChangeListener(PropertyChangeListener l);

    /**
     * The named properties of one attribute, identified by getID.
     */
    public interface AttributePropertyMap extends Cloneable {

        public int getID();

        public String getProperty(String name);

        public String get(String name);
    }
}
