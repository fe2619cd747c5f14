package org.welredor.properties.persistence;

/**
 * Properties configuration (within a JML)
 * 
 */
public class JMLDocConfig {
    
    /**
     * Starts empty, so a missing section or element loads an empty note, never null.
     */
    public String note = "";

}
