/*
 * Bridges one data-storage attribute to one ArcGradientGauge. It pushes the attribute's value at
 * the current view time to the gauge and tells the gauge when the profile changes. It listens to
 * the default ViewTime, to the profile group registry, and to the property named by the
 * data-storage ID on the active profile group. Each of these listens through a weak wrapper tied
 * to its source. At most one gauge is attached, and events that arrive while none is attached are
 * dropped.
 */
package org.welredor.graph.gauge.arc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.welredor.api.profile.UserProfileGroup;
import org.welredor.api.view.ViewTime;
import org.welredor.graph.AbstractGraphItem;
import org.welredor.graph.gauge.ArcGradientGauge;
import org.openide.util.WeakListeners;

public class ArcGaugeItem extends AbstractGraphItem {
	/**
	 * The one attached gauge; while it is null, the fire methods do nothing.
	 */
	private ArcGradientGauge listener;

	/**
	 * These fields hold strong references to the handlers, because each source only holds a weak
	 * wrapper; without these fields the handlers could be collected and events would stop
	 * arriving.
	 */
	private final PropertyChangeListener viewTimeChangeHandler;
	private final PropertyChangeListener activeProfileGroupChangeHandler;
	private final PropertyChangeListener dsProfileChangeHandler;
	/**
	 * The weak wrapper of dsProfileChangeHandler on the active group, so it can be taken off again.
	 */
	private PropertyChangeListener dsProfileWeakHandler;

	public ArcGaugeItem(long datastorageID, int attrID) {
		// Uses a default BasicStroke and red as the color.
		this(datastorageID, attrID, new BasicStroke(), Color.RED);
	}

	public ArcGaugeItem(long datastorageID, int attrID, Stroke s, Color c) {
		super(datastorageID, attrID, s, c);

		viewTimeChangeHandler = new ViewTimeListener();
		activeProfileGroupChangeHandler = new ProfileRegistryListener();
		dsProfileChangeHandler = new DataStorageProfileListener();

		ViewTime vt = ViewTime.getDefault();
		vt.addPropertyChangeListener(WeakListeners.propertyChange(viewTimeChangeHandler, vt));

		UserProfileGroup.Registry registry = UserProfileGroup.getRegistry();
		registry.addPropertyChangeListener(WeakListeners.propertyChange(activeProfileGroupChangeHandler, registry));

		UserProfileGroup profileGroup = registry.getActivated();
		// This subscribes only to the property named by this data storage ID, and only on the
		// group active right now. ProfileRegistryListener moves it when another group is activated.
		profileGroup.addPropertyChangeListener(String.valueOf(datastorageID),
			dsProfileWeakHandler = WeakListeners.propertyChange(dsProfileChangeHandler, profileGroup));
	}

	/**
	 * Clears the attached gauge, so later view-time and profile events go nowhere.
	 */
	public void removeComponentUI(ArcGradientGauge compUI) {
		listener = null;
	}

	/**
	 * Attaching a non-null gauge pushes the value at the current view time at once, instead of
	 * waiting for the next viewTimeChanged event.
	 */
	public void addComponentUI(ArcGradientGauge compUI) {
		listener = compUI;
		if (compUI != null) {
			fireViewTimeChanged(ViewTime.getDefault().getViewTime());
		}
	}

	/**
	 * Looks up the value for the timestamp through getViewValue and hands it to the gauge.
	 */
	void fireViewTimeChanged(long timestamp) {
		if (listener != null) {
			listener.valueChanged(getViewValue(timestamp));
		}
	}

	void fireProfileChanged() {
		if (listener != null) {
			listener.profileChanged();
		}
	}

	private final class ViewTimeListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Only viewTimeChanged events pass this check; the new value is cast to Long, so that
			// event must carry a Long.
			if (evt.getPropertyName().equals("viewTimeChanged")) {
				fireViewTimeChanged((Long) evt.getNewValue());
			}
		}

	}

	private class ProfileRegistryListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// The old wrapper is removed from the old group before the field is overwritten;
			// otherwise the reference needed to unsubscribe would be lost. The gauge is told of
			// the change before the new subscription is made.
			if (evt.getPropertyName().equals("propGroupActivated")) {

				((UserProfileGroup) evt.getOldValue()).removePropertyChangeListener(
					String.valueOf(datastorageID), dsProfileWeakHandler);

				fireProfileChanged();

				UserProfileGroup newGroup = (UserProfileGroup) evt.getNewValue();
				newGroup.addPropertyChangeListener(String.valueOf(datastorageID),
					dsProfileWeakHandler = WeakListeners.propertyChange(dsProfileChangeHandler, newGroup));
			}
		}
	}

	/**
	 * Any change to the property named by the ID triggers profileChanged; the event's values are
	 * not read.
	 */
	private class DataStorageProfileListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			fireProfileChanged();
		}
	}

}
