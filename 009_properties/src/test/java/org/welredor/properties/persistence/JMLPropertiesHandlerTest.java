/*
 * Checks that the JMLPropertiesHandler found through the default Lookup writes the flight note
 * into a JML document and loads it back unchanged. It also checks that loading a document that
 * holds no note clears the note. The note lives in the shared PropertiesPersistenceManager, so the
 * test changes global state.
 */
package org.welredor.properties.persistence;

import org.junit.Test;
import org.openide.util.Lookup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.welredor.api.jml.JMLConfig;
import org.welredor.api.jml.JMLHandler;
import org.welredor.core.persistence.PersistenceXMLUtil;

import static org.junit.Assert.*;

public class JMLPropertiesHandlerTest {

    @Test
    public void theFlightNoteIsWrittenToAndReadBackFromAJmlDocument() throws Exception {
        PropertiesPersistenceManager notes = PropertiesPersistenceManager.getDefault();
        // The markup, comma and digit show that the text comes back exactly as written.
        notes.setNote("<b>calm</b> evening, 3 flights");

        Document doc = PersistenceXMLUtil.getNewDocument();
        Element root = (Element) doc.appendChild(doc.createElement("FlightMonitorExport"));
        JMLHandler handler = null;
        // Searches every registered JMLHandler by type; if more than one matches, the last one
        // wins.
        for (JMLHandler h : Lookup.getDefault().lookupAll(JMLHandler.class)) {
            if (h instanceof JMLPropertiesHandler) {
                handler = h;
            }
        }
        assertNotNull("registered for the .jml export", handler);
        handler.save(new JMLConfig("flight", null, doc, root));

        // The note is cleared first, so the equality below can only hold if load read it from the
        // document.
        notes.setNote(null);
        assertNull(notes.getNote());
        handler.load(new JMLConfig("flight", null, doc, root));
        assertEquals("<b>calm</b> evening, 3 flights", notes.getNote());

        // a project without a note clears the note kept before
        Document empty = PersistenceXMLUtil.getNewDocument();
        Element emptyRoot = (Element) empty.appendChild(empty.createElement("FlightMonitorExport"));
        // A root with no children stands for a project saved without a note.
        handler.load(new JMLConfig("other", null, empty, emptyRoot));
        assertNull(notes.getNote());
    }
}
