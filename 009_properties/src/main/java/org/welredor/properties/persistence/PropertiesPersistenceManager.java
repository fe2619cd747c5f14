package org.welredor.properties.persistence;

import org.openide.util.NbPreferences;

/**
 * Persistent properties management functions.
 * 
 */
public class PropertiesPersistenceManager {
    
    /**
     * Preference key under which the note text is kept.
     */
    public static final String PROP_FLIGHT_NOTE =
            "persistence.PropertiesPersistenceManager.flightNote";
    
    private static PropertiesPersistenceManager instance;
    
    private PropertiesPersistenceManager() {
    }
    
    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PropertiesPersistenceManager getDefault() {
        if (instance == null) {
            instance = new PropertiesPersistenceManager();
        }
        return instance;
    }
    
    /**
     * Set flight note
     * 
     * @param note New flight note
     */
    public void setNote(String note) {
        // Null and empty both remove the key, so getNote reports an unset note as null, never as
        // an empty string.
        if (note == null || note.isEmpty())
            NbPreferences.forModule(PropertiesPersistenceManager.class).remove(PROP_FLIGHT_NOTE);
        else
            NbPreferences.forModule(PropertiesPersistenceManager.class).put(PROP_FLIGHT_NOTE, note);
    }
    
    /**
     * Gets the currently stored flight note.
     * 
     * @return Current flight note or null if not set
     */
    public String getNote() {
        // Returns null when no note is stored.
        return 
            NbPreferences.forModule(PropertiesPersistenceManager.class).
                get(PROP_FLIGHT_NOTE, null);
    }

}
