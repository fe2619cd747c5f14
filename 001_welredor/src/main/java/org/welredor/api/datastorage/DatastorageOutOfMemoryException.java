/*
 * Checked signal from DataStorageFactory.insert that storage has just switched to the full state.
 */
package org.welredor.api.datastorage;

public class DatastorageOutOfMemoryException extends Exception {
}
