/*
 * Maps the note between JMLDocConfig and a versioned properties section of a JML document. It uses
 * the config's element factory to find elements when loading and to create them when saving. load
 * starts from a fresh JMLDocConfig, so any missing piece leaves the note as an empty string.
 */
package org.welredor.properties.persistence;

import org.welredor.api.jml.JMLConfig;
import org.w3c.dom.Element;

/**
 * JML properties parser.
 * 
 */
public class JMLDocParser {
    
    private static final String propSectionElementName = "properties";
    private static final String versionAttrName = "version";
    private static final String VERSION = "1.0";

    private static final String noteElementName = "note";
    private static final String noteAttrName = "value";
    
    private JMLConfig config;
    
    public JMLDocParser(JMLConfig jc) {
        this.config = jc;
    }
    
    public JMLDocConfig load() {
        JMLDocConfig jdc = new JMLDocConfig();
        readData(jdc);
        return jdc;
    }
    
    public void save(JMLDocConfig info) {
        writeData(info);
    }
    
    private void readData(JMLDocConfig jdc) {
        Element propSectionElement = config.elementFactory.findElement(propSectionElementName);
        if (propSectionElement == null)
            return;
        String ver = propSectionElement.getAttribute(versionAttrName);
        // A section whose version attribute is not exactly 1.0 is ignored and the note stays
        // empty. This includes an absent attribute, which DOM reports as an empty string.
        if (ver.isEmpty() || !ver.equals(VERSION))
            return;
        
        Element noteElement = config.elementFactory.findElement(propSectionElement, noteElementName);
        if (noteElement == null)
            return;
        jdc.note = noteElement.getAttribute(noteAttrName);
    }
    
    private void writeData(JMLDocConfig info) {
        Element propSectionElement = config.elementFactory.createElement(propSectionElementName);
        propSectionElement.setAttribute(versionAttrName, VERSION);
        
        Element noteElement = config.elementFactory.createElement(propSectionElement, noteElementName);
        // The note is written even when empty; JMLPropertiesHandler skips the call in that case.
        noteElement.setAttribute(noteAttrName, info.note);
    }

}
