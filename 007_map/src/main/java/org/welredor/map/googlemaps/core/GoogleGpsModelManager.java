/*
 * Keeps one process-wide list of GoogleGpsModelListener objects and delivers model open and close
 * events to them. Models call notifyOpened and notifyClosed. Each event reaches every listener on
 * the Swing event thread: directly when already on it, otherwise through invokeLater. The
 * copy-on-write list lets listeners register or leave from any thread, even while an event is
 * being delivered.
 */
package org.welredor.map.googlemaps.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.welredor.api.datastorage.DataStorage;

public final class GoogleGpsModelManager  {
    /**
     * volatile makes the double-checked locking in getDefault publish a fully built instance.
     */
    private volatile static GoogleGpsModelManager instance = null;
    private final List<GoogleGpsModelListener> listeners = new CopyOnWriteArrayList<GoogleGpsModelListener>();
    
    private GoogleGpsModelManager() {
    }
    static GoogleGpsModelManager getDefault() {
        if (instance == null) {
            synchronized (GoogleGpsModelManager.class) {
              if (instance == null) {
                instance = new GoogleGpsModelManager();
              }
            }
        }
        return instance;                
    }
    
    public void addModelListener(GoogleGpsModelListener listener) {
        // Nulls are ignored. Duplicates are not filtered, so a listener added twice is notified
        // twice. addNotify runs after the listener is already in the list.
        if (listener == null) return;
        listeners.add(listener);
        listener.addNotify();
    }
    public void removeModelListener(GoogleGpsModelListener listener) {
        if (listener == null) return;
        listeners.remove(listener);
    }
    public boolean isRegistred(GoogleGpsModelListener listener) {
        return listeners.contains(listener);
    }
    
    void notifyOpened(final DataStorage ds, final GoogleGpsModel model) {
        doFireModelOpened(ds, model);
    }
    void notifyClosed(final DataStorage ds, final GoogleGpsModel model) {
        doFireModelClosed(ds, model);
    }
    private void doFireModelOpened(final DataStorage ds, final GoogleGpsModel model) {
        // With no listeners, nothing is queued on the event thread.
        if (listeners.isEmpty()) {
            return;
        }
        if (SwingUtilities.isEventDispatchThread()) {
            for (GoogleGpsModelListener listener: listeners) 
                listener.modelOpened(ds, model);    
        } else {
            // The loop runs later, so it reaches the listeners registered when the task runs, not
            // those present at the time of the call.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    for (GoogleGpsModelListener listener: listeners) 
                        listener.modelOpened(ds, model);    
                }
            });
        }            
    }
    private void doFireModelClosed(final DataStorage ds, final GoogleGpsModel model) {
        if (listeners.isEmpty()) {
            return;
        }
        if (SwingUtilities.isEventDispatchThread()) {
            for (GoogleGpsModelListener listener: listeners) 
                listener.modelClosed(ds, model);    
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    for (GoogleGpsModelListener listener: listeners) 
                        listener.modelClosed(ds, model);    
                }
            });
        }  
    }
}
