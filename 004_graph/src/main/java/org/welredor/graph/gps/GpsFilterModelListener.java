package org.welredor.graph.gps;

import org.welredor.util.datastorage.DsModelListener;

/**
 * Listener for opening and closing of {@link GpsFilterModel} instances. Listeners are
 * registered at the {@link GpsFilterModelManager}.
 */
public interface GpsFilterModelListener extends DsModelListener<GpsFilterModel>{
    
}
