/*
 * Holds the value of the map element's mapName attribute; it stays an empty string when nothing
 * was read.
 */
package org.welredor.map.custom.persistence;

public class JMLDocConfig {
    
    public String filename;

    public JMLDocConfig() {
        filename = "";
    }
    
}
