/*
 * Turns one semicolon-separated record into data-storage calls. A line with timestamp 0 is a
 * header: attribute 0 sets the storage name for the id, and any other attribute gets a description
 * and optional units. Every other line is a data sample whose fields come in groups of four. These
 * are collected into a map and passed to DataStorageFactory.insert, whose result is returned.
 */
package org.welredor.loader.sources;

import java.text.ParseException;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.welredor.api.AttrVal;
import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.datastorage.DatastorageOutOfMemoryException;

class CSVLineParser implements LineParser {

    private final DataStorageFactory factory = DataStorageFactory.getDefault();
    private long timestamp;
    private long id;
    private int attrId;
    private String attrDescription;
    private String attrUnits = "";
    private StringTokenizer st;

    @Override
    public boolean parseLine(String line) throws ParseException, DatastorageOutOfMemoryException {

        // StringTokenizer merges consecutive semicolons, so an empty field shifts the following
        // fields left instead of producing an empty token.
        st = new StringTokenizer(line, ";");
        try {
            timestamp = Long.parseLong(st.nextToken());
            id = Long.parseLong(st.nextToken());

            if (timestamp == 0) {
                attrId = Integer.parseInt(st.nextToken());
                attrDescription = st.nextToken();
                if (st.hasMoreTokens()) {
                    attrUnits = st.nextToken();
                } else {
                    // Units become null, not the empty initial value, when a header line ends
                    // right after the description.
                    attrUnits = null;
                }

                if (attrId == 0) {
                    factory.setDataStorageName(id, attrDescription);
                } else {
                    factory.setAttributeDescription(id, attrId, attrDescription, attrUnits);
                }
                return true;
            }

            HashMap<Integer, AttrVal> data = new HashMap<Integer, AttrVal>();
            // Example: "1000;5;3;120;0;4.5" gives timestamp 1000, id 5 and the entry 3 ->
            // AttrVal(120, 0, "4.5"). A trailing group of fewer than four tokens is ignored, and a
            // repeated key keeps its last value.
            while (st.countTokens() >= 4) {
                data.put(Integer.parseInt(st.nextToken()),
                        new AttrVal(Integer.parseInt(st.nextToken()),
                        Integer.parseInt(st.nextToken()),
                        st.nextToken()));
            }
            return factory.insert(id, timestamp, data);
        } catch (RuntimeException re) {
            throw new ParseException(line, 0);
        }
    }
}
