/*
 * Reads and writes the mapName attribute of a "map" element that it gets from the JMLConfig's
 * element factory. load returns a fresh JMLDocConfig with that attribute's value, or with the
 * empty default when the element is absent or its version is not 1.0. save asks the factory for a
 * new map element and sets the version and mapName attributes on it.
 */
package org.welredor.map.custom.persistence;

import org.welredor.api.jml.JMLConfig;
import org.w3c.dom.Element;

public class JMLDocParser {

    private static final String mapSectionElementName = "map";
    private static final String versionAttrName = "version";
    private static final String VERSION = "1.0";
    private static final String mapNameAttrName = "mapName";
    
    private JMLConfig config;

    public JMLDocParser(JMLConfig jc) {
        this.config = jc;
    }
    
    public JMLDocConfig load() {
        JMLDocConfig jdc = new JMLDocConfig();
        readData(jdc);
        return jdc;
    }
    
    public void save(JMLDocConfig jdc) {
        writeData(jdc);
    }

    
    private void readData(JMLDocConfig jdc) {
        Element mapSectionElement = config.elementFactory.findElement(mapSectionElementName);
        if (mapSectionElement == null) {
            return;
        }
        String ver = mapSectionElement.getAttribute(versionAttrName);
        // A missing attribute reads as an empty string, so an element with no version or another
        // version leaves filename at "".
        if (ver.isEmpty() || !ver.equals(VERSION)) {
            return;
        }
        jdc.filename = mapSectionElement.getAttribute(mapNameAttrName);
    }
    
    private void writeData(JMLDocConfig jdc) {
        Element mapSectionElement = config.elementFactory.createElement(mapSectionElementName);
        mapSectionElement.setAttribute(versionAttrName, VERSION);
        mapSectionElement.setAttribute(mapNameAttrName, jdc.filename);
    }
    
}
