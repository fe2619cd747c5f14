package org.welredor.graph.gps;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.welredor.api.datastorage.DataStorage;

/**
 * 
 * Local registry for all instances of {@link GpsFilterModel}.
 * 
 * To be notified about model opening and closing a {@linkplain GpsFilterModelListener}, which has to be registered
 * with the {@link #addModelListener} method, should be used. Listeners are notified on the event dispatch thread.
 * 
 * 
 */
public class GpsFilterModelManager {

	/**
	 * volatile is required for the double-checked locking in getDefault. Without it, another
	 * thread could see a partly constructed instance.
	 */
	private static volatile GpsFilterModelManager instance = null;

	private final List<GpsFilterModelListener> listeners;

	private GpsFilterModelManager() {
		// Copy-on-write lets the firing loops iterate while listeners are added or removed,
		// without ConcurrentModificationException.
		this.listeners = new CopyOnWriteArrayList<>();

	}

	/**
	 * Get singleton instance of {@code GpsFilterModelManager}.
	 *
	 * @return {@code GpsFilterModelManager} instance
	 */

	public static GpsFilterModelManager getDefault() {
		if (instance == null) {
			synchronized (GpsFilterModelManager.class) {
				if (instance == null) {
					instance = new GpsFilterModelManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Add the {@linkplain GpsFilterModelListener} to the listeners list.
	 * Call the {@linkplain GpsFilterModelListener#addNotify} method for initialization.
	 */
	public void addModelListener(GpsFilterModelListener listener) {
		if (listener == null) {
			return;
		}

		// Duplicates are not checked: a listener added twice is notified twice, and one removal
		// drops only one copy.
		this.listeners.add(listener);

		// The listener is already in the list here, so it may receive events fired from other
		// threads before addNotify returns.
		listener.addNotify();
	}

	/**
	 * Remove the {@linkplain GpsFilterModelListener} from the list of listeners.
	 */
	public void removeModelListener(GpsFilterModelListener listener) {
		if (listener == null) {
			return;
		}

		this.listeners.remove(listener);
	}

	/**
	 * Check if the listener is registered.
	 * 
	 * @param listener
	 * @return
	 */
	public boolean isRegistred(GpsFilterModelListener listener) {
		return this.listeners.contains(listener);
	}
	
	
	/**
	 * Notify all listeners added via {@link #addModelListener} about the opening
	 * of a data storage.
	 *
	 * @param ds data storage, which model is being created.
	 * @param model model of data storage {@code ds}
	 */
	void notifyOpened(DataStorage ds, GpsFilterModel model) {
			this.doFireModelOpened(ds, model);

	}

	/**
	 * Notify all listeners added via {@link #addModelListener} about the closing
	 * of a data storage.
	 *
	 * @param ds data storage, which model is being closed.
	 */
	 void notifyClosed(DataStorage ds, GpsFilterModel model) {

			this.doFireModelClosed(ds, model);

	}

	private void doFireModelOpened(final DataStorage ds, final GpsFilterModel model) {
		if (this.listeners.isEmpty()) {
			return;
		}

		if (SwingUtilities.isEventDispatchThread()) {
			for (GpsFilterModelListener listener : listeners) {
				listener.modelOpened(ds, model);
			}
		} else {
			// The list is read when the task runs, not when it is queued, so a listener added in
			// between also receives this event. Tasks posted from one thread run in posting order,
			// so opened precedes closed.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					for (GpsFilterModelListener listener : listeners) {
						listener.modelOpened(ds, model);
					}
				}
			});
		}
	}

	private void doFireModelClosed(final DataStorage ds, final GpsFilterModel model) {
		if (this.listeners.isEmpty()) {
			return;
		}

		if (SwingUtilities.isEventDispatchThread()) {
			for (GpsFilterModelListener listener : listeners) {
				listener.modelClosed(ds, model);
			}
		} else {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					for (GpsFilterModelListener listener : listeners) {
						listener.modelClosed(ds, model);
					}
				}
			});
		}
	}
}
