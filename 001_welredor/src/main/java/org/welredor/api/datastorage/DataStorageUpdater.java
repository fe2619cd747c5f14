package org.welredor.api.datastorage;

import javax.swing.event.ChangeListener;

/**
 * Tag interface. Implementations found in the lookup are registered as attribute
 * change listeners on every newly created data storage.
 */
public interface DataStorageUpdater extends ChangeListener {
}
