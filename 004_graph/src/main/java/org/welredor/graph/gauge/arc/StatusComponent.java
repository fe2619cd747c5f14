package org.welredor.graph.gauge.arc;

/**
 * Interface for components which have dependency to component's status (alarm status
 * for date inserted to the gauge display).
 */
public interface StatusComponent {
	
	/**
	 * Value of normal status (default value without alarm)
	 */
	public static final int	STATUS_NORMAL	= 0;
	
	/**
	 * Value of maximal alarm type - insert value is bigger than configured maximal value.
	 */
	public static final int	STATUS_ALARM_MAX	= 1;
	
	/**
	 * Value of minimal alarm type - insert value is lower than configured minimal value.
	 */
	public static final int	STATUS_ALARM_MIN	= 2;

	/**
	 * Implementing class is obligated to set muster (method) according to implentation
	 * depended way with tright parameter accotding (above constants). The status says
	 * actual status of gauge with configuration parameters (and alarm setting)
	 * 
	 * @param status Type of alarm (actual status) or normal status
	 */
	public void setStatus(int status);
	
}
