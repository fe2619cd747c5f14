/*
 * Receives open and close events of GoogleGpsModel instances from GoogleGpsModelManager.
 */
package org.welredor.map.googlemaps.core;

import org.welredor.util.datastorage.DsModelListener;

public interface GoogleGpsModelListener extends DsModelListener<GoogleGpsModel> {
}
