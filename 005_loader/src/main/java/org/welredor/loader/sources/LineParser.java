/*
 * Contract for turning one text record into storage calls; a false result makes the UDP receiver
 * reply WAIT instead of OK.
 */
package org.welredor.loader.sources;

import java.text.ParseException;

import org.welredor.api.datastorage.DatastorageOutOfMemoryException;

public interface LineParser {

    boolean parseLine(String line) throws ParseException, DatastorageOutOfMemoryException;
}
