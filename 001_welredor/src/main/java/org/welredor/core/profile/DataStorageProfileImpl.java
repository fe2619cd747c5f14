/*
 * Holds display settings for one data storage ID: a display name plus, per attribute ID, string
 * key/value pairs such as displayName, displayUnits and displayValue. Any value not set locally is
 * looked up in the profile with the same ID in the registry's default-history group. Setters
 * report changes as property-change events delivered on the Swing event dispatch thread. Display
 * strategies built from the displayValue hint are cached per attribute ID and dropped whenever
 * that hint is set or the attribute is reset. save writes the profile as a DOM element, and load
 * rebuilds one from such an element.
 */
package org.welredor.core.profile;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

import org.welredor.api.AttrVal;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.DisplayValueFactory;
import org.welredor.api.profile.DisplayValueStrategy;
import org.welredor.api.profile.UserProfileGroup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataStorageProfileImpl extends DataStorageProfile {

    private final long dataStorageID;
    private String dataStorageDisplayName = null;
    /**
     * Attribute ID to its locally set properties. Only attributes set on this profile appear here;
     * inherited ones are looked up in the default profile on demand.
     */
    private final Map<Integer, AttributeProperties> attributes;

    private final PropertyChangeSupport support;

    // Caches display value strategies by attribute ID.
    private Map<Integer, DisplayValueStrategy> displayValueCache;

    public DataStorageProfileImpl(long id) {

        attributes = Collections.synchronizedMap(new HashMap<Integer, AttributeProperties>(10));

        support = new PropertyChangeSupport(this);

        displayValueCache = new ConcurrentHashMap<Integer, DisplayValueStrategy>(5);
        this.dataStorageID = id;

    }

    @Override
    public long getDataStorageID() {
        return dataStorageID;
    }

    @Override
    public void setDataStorageDisplayName(String displayName) {

        // Null or empty names are ignored, so a name once set cannot be cleared back to the
        // fallback. For example, setting "" after "Pump A" keeps "Pump A" and fires no event.
        if (displayName == null || displayName.isEmpty()) {
            return;
        }

        // The previous value is captured before the field changes so the event can carry it;
        // PropertyChangeSupport skips the event when old and new are equal and non-null.
        final String dataStorageDisplayName = this.dataStorageDisplayName;
        this.dataStorageDisplayName = displayName;

        doFirePropertyChange("displayName", dataStorageDisplayName, displayName);
    }

    @Override
        public String getDataStorageDisplayName() {
            // Resolution order is own name, then the default profile's name, then the ID as text.
            // For example, ID 42 with neither name yields "42".
            if (dataStorageDisplayName == null) {

                DataStorageProfile defaultProfile = getDefaultProfile();

                // Comparing against this stops the default-history profile from asking itself,
                // which would recurse without end.
                if (defaultProfile != null && this != defaultProfile) {

                    return defaultProfile.getDataStorageDisplayName();

                }

                // lowest level of default
                return String.valueOf(dataStorageID);
            }
            return dataStorageDisplayName;
        }

    @Override
    public void setAttribute(int attrID, String key, String value) {


            AttributeProperties attr = attributes.get(attrID);
            
            // The first write of any key creates the attribute entry.
            if(attr == null) {
                attr = new AttributeProperties(attrID);
                attributes.put(attrID, attr);
            }

            if(key.equals("displayValue")){

                // Changing the displayValue hint invalidates the cached strategy, so the next
                // getAttributeDisplayValue builds one from the new hint.
                displayValueCache.remove(attrID);

                // A null displayValue removes the key instead of storing null. If that was the
                // attribute's last key the whole entry is dropped, so lookups fall through to the
                // default profile again.
                if(value == null) {

                    String oldValue = attr.remove("displayValue");

                    if(attr.isEmpty()) {
                        attributes.remove(attrID);
                    }  

                    doFirePropertyChange(key, oldValue, value);

                    return;

                }
            }

            // In every other case the map's previous value becomes the event's old value, so
            // storing the same value again fires nothing.
            doFirePropertyChange(key, attr.put(key, value), value);
       
    }

    @Override
    public void setAttributeToDefault(int attrID) {
        // Drops the local entry and its cached strategy without firing an event; afterwards reads
        // of this attribute go to the default profile.
        attributes.remove(attrID);
        displayValueCache.remove(attrID);
    }

    @Override
    public AttributePropertyMap getAttributeProperties(int attrID) {

        // if attribute doesn't exist in this data storage profile, get default profile
        // if default profile doesn't exist, return empty AttributeProperties

        AttributeProperties attr = attributes.get(attrID);

        if(attr == null) {

            DataStorageProfile defaultProfile = getDefaultProfile();

            if (defaultProfile != null && this != defaultProfile) {
                return defaultProfile.getAttributeProperties(attrID);
            }

            // A fresh empty entry that is not stored in attributes; its getProperty still consults
            // the default profile.
            return new AttributeProperties(attrID);

        }

        // Returns the live entry, not a copy.
        return attr;
    } 

    @Override
    public String getAttributeDisplayValue(int attrID, AttrVal value) {

        // Look for cached strategy, and use that if exists in cache.
        DisplayValueStrategy strategy = displayValueCache.get(attrID);

        if(strategy != null) {
            return strategy.display(value);
        }

        // Not in cache:

        AttributeProperties attr = attributes.get(attrID);

        // Only this profile's own displayValue hint is used here. Unlike getAttributeProperties
        // there is no fallback to the default profile, so an attribute set only there gets the
        // factory's strategy for a null hint.
        if(attr == null) {
            // no display unit set in data storage profile
            strategy = DisplayValueFactory.getDefault().getDisplayValueStrategy(null);
        }else {
            String hint = attr.get("displayValue");
            strategy = DisplayValueFactory.getDefault().getDisplayValueStrategy(hint);
        }

        // The strategy is cached even in the null-hint case, so later calls skip the factory until
        // setAttribute with displayValue or setAttributeToDefault removes it.
        displayValueCache.put(attrID, strategy);

        return strategy.display(value);
    }

    @Override
    public Map<Integer, AttributePropertyMap> getAttributes() {
            
        // Merges default-profile entries with local ones, and a local entry replaces the default's
        // entry for the same ID as a whole, not key by key. For example, if the default has
        // attribute 3 with displayName and displayUnits and the local entry for 3 has only color,
        // the result for 3 holds only color.
        DataStorageProfile defaultProfile = getDefaultProfile();

        if (defaultProfile != null && this != defaultProfile) {

            Map<Integer, AttributePropertyMap> map = defaultProfile.getAttributes();

            // Values are copied into a list before the loop, so it does not walk the live values
            // view of the synchronized map.
            Collection<AttributeProperties> aCollection = new ArrayList<AttributeProperties>(attributes.values());

            for(AttributeProperties attribute : aCollection) {
                    map.put(attribute.getID(), attribute);
            }

            return map;
        }
        // Without a separate default profile this returns a new map, but the entries in it are the
        // live local ones.
        return new HashMap<Integer, AttributePropertyMap>(attributes);
    }

    @Override
    public boolean containsAttributeFor(int attrID, String key) {

        // Checks local entries only, so values inherited from the default profile count as absent.
        AttributeProperties map = attributes.get(attrID);

        if (map == null) {
            return false;
        }
        return map.containsKey(key);
    }

    @Override
    public boolean hasDataStorageDisplayName() {
        // True only for a locally set name, even when getDataStorageDisplayName would return an
        // inherited one.
        return this.dataStorageDisplayName != null;
    }

    DataStorageProfile getDefaultProfile() {
        // May return this object itself when this is the default-history profile, which is why
        // callers compare against this.
        return UserProfileGroup.getRegistry().getDefaultHistory().get(dataStorageID);
    }

    @Override
    public DataStorageProfile makeDeepCopy() {
        // The copy gets its own listener list and an empty strategy cache; only the name and the
        // attribute maps are copied.
        DataStorageProfileImpl dsp = new DataStorageProfileImpl(this.dataStorageID);

        // Copying a null name is a no-op because the setter ignores null.
        dsp.setDataStorageDisplayName(this.dataStorageDisplayName);

        for (Map.Entry<Integer, AttributeProperties> entry : this.attributes.entrySet()) {

            // Uses the package-private overload, so copying attributes fires no property-change
            // events.
            dsp.setAttribute(entry.getValue());
        }

        return dsp;
    }

    /**
     * Used to set an attribute with an existing AttributeProperties object. 
     * Eg when making deep copy of profile.
     * New AttributeProperties is created with a copy of the map from the 
     * attribute passed as an argument.
     * @param attribute
     */
    void setAttribute(AttributeProperties attribute) {
        // Make sure to create a new attribute with a new HashMap.
        attributes.put(attribute.getID(), new AttributeProperties(attribute));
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

        // On the EDT, listeners run synchronously inside the caller. From any other thread the
        // event is queued with invokeLater, so the setter returns before listeners see it.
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
     * An inner (non-static) class, so getProperty can reach the enclosing profile's
     * getDefaultProfile.
     */
    private class AttributeProperties implements AttributePropertyMap {

        private final int attrID;
        private static final int initialCapacity = 8;
        private final Map<String, String> map;

        public AttributeProperties(int attrID) {

            this.attrID = attrID;
            map = Collections.synchronizedMap(new HashMap<String, String>(initialCapacity));

        }

        /**
         * Deep copy constructor. 
         * 
         * @param other 
         * AttributeProperties to be copied.
         */
        public AttributeProperties(AttributeProperties other) {

            attrID = other.getID();
            // Copies the key/value pairs into a new map, so later changes to either entry do not
            // affect the other.
            map = Collections.synchronizedMap(new HashMap<String, String>(other.map));

        }

        @Override
        public int getID() {
            return attrID;
        }

        @Override
        public String getProperty(String name) {

            // get reads only this entry's own keys; the fallback chain below is what getProperty
            // adds.
            String result = get(name);

            if(result == null) {

                // Falls back to the default profile's entry for the same attribute ID, which may
                // itself fall back further.
                DataStorageProfile defaultProfile = getDefaultProfile();

                if(defaultProfile != null && DataStorageProfileImpl.this != defaultProfile) {
                    return defaultProfile.getAttributeProperties(attrID).getProperty(name);
                }

                // Fallback. Probably never reached.
                if("displayName".equals(name)){
                    // For example, attribute 17 gives "<attr_17>".
                    return "<attr_"+attrID+">";
                }

                // Any other missing key yields "" rather than null.
                return "";
            }

            return result;
        }

        @Override
        public String get(String key) {
            return this.map.get(key);
        }

        String put(String key, String value) {
            return this.map.put(key, value);
        }

        String remove(String key) {
            return this.map.remove(key);
        }

        boolean containsKey(String key) {
            return this.map.containsKey(key);
        }

        boolean isEmpty() {
            return this.map.isEmpty();
        }

        Set<Map.Entry<String, String>> entrySet() {
            return this.map.entrySet();
        }
    }

    /* * * Helper methods for persistence * * */
    
    @Override
    public void save(Document doc, Element root) {

        // Writes one dataStorageProfile element with a child attribute element per locally set
        // attribute; inherited values are not written.
        Element profileElement = doc.createElement("dataStorageProfile");
        profileElement.setAttribute("dataStorageID", String.valueOf(getDataStorageID()));
        // Fixed version tag, which load does not read.
        profileElement.setAttribute("version", "1.0");

        if (dataStorageDisplayName != null) {
            profileElement.setAttribute("dataStorageDisplayName", dataStorageDisplayName);
        }

        root.appendChild(profileElement);

        for (Map.Entry<Integer, AttributeProperties> attributeEntry : attributes.entrySet()) {

            Element attributeElement = doc.createElement("attribute");

            attributeElement.setAttribute("attributeID", String.valueOf(attributeEntry.getKey()));

            for (Map.Entry<String, String> propertyEntry : attributeEntry.getValue().entrySet()) {
                // Each property key becomes an XML attribute name, so a key that is not a valid
                // XML name makes setAttribute throw a DOMException.
                attributeElement.setAttribute(propertyEntry.getKey(), propertyEntry.getValue());
            }

            profileElement.appendChild(attributeElement);
        }
    }

    public static DataStorageProfile load(Element root) {

        // DOM getAttribute returns "" for an absent attribute, and the setter then ignores an
        // absent display name. An absent or non-numeric ID makes Long.parseLong throw
        // NumberFormatException.
        String dataStorageID = root.getAttribute("dataStorageID");        

        String displayName = root.getAttribute("dataStorageDisplayName");

        DataStorageProfileImpl ret = new DataStorageProfileImpl(Long.parseLong(dataStorageID));

        ret.setDataStorageDisplayName(displayName);

        // getElementsByTagName finds attribute elements at any depth under root, not just direct
        // children.
        NodeList attributeElementList = root.getElementsByTagName("attribute");

        for (int i = 0; i < attributeElementList.getLength(); i++) {

            Element attributeElement = (Element) attributeElementList.item(i);

            // A missing or non-numeric attributeID throws NumberFormatException from parseInt.
            int attrID = Integer.parseInt(attributeElement.getAttribute("attributeID"));

            // Only displayName, displayUnits and displayValue are restored; other keys written by
            // save, such as color, are not read back.
            if (attributeElement.hasAttribute("displayName")) {
                ret.setAttribute(attrID, "displayName", attributeElement.getAttribute("displayName"));
            }
            if (attributeElement.hasAttribute("displayUnits")) {
                ret.setAttribute(attrID, "displayUnits", attributeElement.getAttribute("displayUnits"));
            }
            if (attributeElement.hasAttribute("displayValue")) {
                // Goes through the public setter, so the strategy cache entry is cleared and
                // events are raised, though the fresh profile has no listeners yet.
                ret.setAttribute(attrID, "displayValue", attributeElement.getAttribute("displayValue"));
            }            
        }

        return ret;
    }

}
