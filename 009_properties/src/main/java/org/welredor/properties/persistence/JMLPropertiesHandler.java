/*
 * Hooks the note into JML load and save through the JMLHandler service. Loading replaces the
 * stored note even when parsing throws: the finally block then passes the fresh config's empty
 * note, which removes the stored entry before the exception propagates.
 */
package org.welredor.properties.persistence;

import org.welredor.api.jml.JMLConfig;
import org.welredor.api.jml.JMLHandler;
import org.openide.util.lookup.ServiceProvider;

/**
 * JMLPropertiesHandler: adds properties parsing to the JML.
 * 
 */
@ServiceProvider(service = JMLHandler.class)
public class JMLPropertiesHandler implements JMLHandler {
    
    @Override
    public void load(JMLConfig jc) {
        JMLDocParser parser = new JMLDocParser(jc);
        JMLDocConfig jdc = new JMLDocConfig();
        try {
            jdc = parser.load();
        } finally {
            PropertiesPersistenceManager.getDefault().setNote(jdc.note);
        }
    }

    @Override
    public void save(JMLConfig jc) {
        JMLDocConfig jdc = new JMLDocConfig();
        jdc.note = PropertiesPersistenceManager.getDefault().getNote();
        // No properties section is written for a null or empty note.
        if (jdc.note == null || jdc.note.isEmpty())
            return;
        JMLDocParser parser = new JMLDocParser(jc);
        parser.save(jdc);
    }

}
