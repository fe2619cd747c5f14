package org.welredor.graph.gauge.arc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Timer;

import org.welredor.graph.Range;

/**
 * <p>Status dispatcher notifieds components which implements
 * {@link StatusComponent} interface - using {@link StatusComponent#setStatus}
 * method about on of three possible type of status - {@link StatusComponent#STATUS_NORMAL},
 * {@link StatusComponent#STATUS_ALARM_MAX} and {@link StatusComponent#STATUS_ALARM_MIN}
 * status for settled values with appropriate {@link Range} object with minimal nad maximal value.</p>
 * <p>Without it is also possible to setup max/min alaram seeting and alarm flashng period.</p> 
 */
public class StatusDispatcher {
	private ArrayList<StatusComponent> comps = new ArrayList<StatusComponent>();
	
	private boolean showMaxAlarm = true;
	
	private boolean showMinAlarm = 	true;
	
	private int alarmType = StatusComponent.STATUS_NORMAL;

	private int statusSwitch = 0;
	
	private int alarmFlashingPeriod = 0;
	
	/**
	 * The delay stays 0 until setAlarmFlashingPeriod is called. Each tick switches between the
	 * alarm status and NORMAL, so the alarm flashes. A statusSwitch of 0 means the next tick shows
	 * the alarm.
	 */
	private Timer alarmTimer = new Timer(0, 
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (statusSwitch == 0) {
						dispatchStatus(alarmType);
						statusSwitch = 1;
					} else {
						dispatchStatus(StatusComponent.STATUS_NORMAL);
						statusSwitch = 0;
					}
				}
			});	
	
	/**
	 * Adds a component which is notified about status changes.
	 * 
	 * @param comp
	 */
	public void add(StatusComponent comp) {
		comps.add(comp);
	}
	
	public void setShowMaxAlarm(boolean b) {
		showMaxAlarm = b;
	}
	
	public boolean isShowMaxAlarm() {
		return showMaxAlarm;
	}
	
	public void setShowMinAlarm(boolean b) {
		showMinAlarm = b;
	}

	public boolean isShowMinAlarm() {
		return showMinAlarm;
	}
	
	/**
	 * The timer is stopped before its delay changes. updateAlarm then restarts it only while an
	 * alarm is active and the period is positive.
	 */
	public void setAlarmFlashingPeriod(int milliseconds) {
		alarmFlashingPeriod = milliseconds;
		alarmTimer.stop();
		alarmTimer.setDelay(alarmFlashingPeriod);
		updateAlarm();
	}

	public int getAlarmFlashingPeriod() {
		return alarmFlashingPeriod;
	}
	
	private void setAlarmType(int alarmType) {
		// A repeated type is ignored, so a running flash cycle is not restarted and components are
		// not notified again.
		if (this.alarmType == alarmType) return;
		
		this.alarmType = alarmType;
		updateAlarm();
	}
	
	private void updateAlarm() {
		if (alarmType == StatusComponent.STATUS_NORMAL) {
			if (alarmTimer.isRunning()) {
				alarmTimer.stop();
			}
			dispatchStatus(StatusComponent.STATUS_NORMAL);
			return;
		}
		// A period of zero or less gives a steady alarm status with no flashing.
		if (alarmFlashingPeriod > 0) {
			if (!alarmTimer.isRunning()) {
				// Resetting statusSwitch makes the first tick show the alarm.
				statusSwitch = 0;
				alarmTimer.start();
			}
		} else {
			if (alarmTimer.isRunning()) {
				alarmTimer.stop();
			}
			dispatchStatus(alarmType);
		}
	}

	public void updateValueStatus(double displayValue, Range configRange) {
		// A NaN value or a zero-width range never raises an alarm. The max check runs first, so it
		// wins when an inverted range makes both true.
		if (Double.isNaN(displayValue) || configRange.min == configRange.max) {
			setAlarmType(StatusComponent.STATUS_NORMAL);
		} else {
			// alarm verify - if any alarm exist:
			if (showMaxAlarm && (displayValue > configRange.max)) {
				setAlarmType(StatusComponent.STATUS_ALARM_MAX);
			} else if (showMinAlarm && (displayValue < configRange.min)) {
				setAlarmType(StatusComponent.STATUS_ALARM_MIN);
			} else {
				setAlarmType(StatusComponent.STATUS_NORMAL);
			}
		}
	}

	public void dispatchStatus(int status) {
		// Components are notified in reverse order of adding.
		for(int i = comps.size() -1; i >= 0; i--) {
			StatusComponent comp = comps.get(i);
			comp.setStatus(status);
		}
	}

}
