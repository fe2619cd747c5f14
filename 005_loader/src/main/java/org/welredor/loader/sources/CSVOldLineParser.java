/*
 * Parses the older record layout. Headers with timestamp 0 are handled as in CSVLineParser, but
 * samples carry plain key;value pairs. Parse failures are not converted and leave as
 * NumberFormatException or NoSuchElementException, which CSVFileProcessor catches as runtime
 * exceptions.
 */
package org.welredor.loader.sources;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.welredor.api.AttrVal;
import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.datastorage.DatastorageOutOfMemoryException;

class CSVOldLineParser implements LineParser {

    private final DataStorageFactory factory = DataStorageFactory.getDefault();
    private long timestamp;
    private long id;
    private int attrId;
    private String attrDescription;
    private String attrUnits = "";
    private StringTokenizer st;

    @Override
    public boolean parseLine(String line) throws RuntimeException, DatastorageOutOfMemoryException {
        st = new StringTokenizer(line, ";");
        timestamp = Long.parseLong(st.nextToken());
        id = Long.parseLong(st.nextToken());

        if (timestamp == 0) {
            attrId = Integer.parseInt(st.nextToken());
            attrDescription = st.nextToken();
            if (st.hasMoreTokens()) {
                attrUnits = st.nextToken();
            } else {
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

        // Example: "1000;5;3;4.5;7;2" stores keys 3 and 7 with values "4.5" and "2", each wrapped
        // as AttrVal(120, 0, value). An odd trailing token is ignored.
        while (st.countTokens() >= 2) {
            data.put(Integer.parseInt(st.nextToken()), new AttrVal(120, 0, st.nextToken()));
        }

        return factory.insert(id, timestamp, data);
    }
}
