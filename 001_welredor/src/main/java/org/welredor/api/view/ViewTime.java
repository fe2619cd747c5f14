package org.welredor.api.view;

import java.beans.PropertyChangeListener;

import org.openide.util.Lookup;

/**
 * An object that encapsulates an information about
 * current time displayed in a view.
 *
 */
public abstract class ViewTime {

    /** A property name of the current time change property. */
    public static final String PROP_VIEW_TIME_CHANGE = "viewTimeChanged";

    /** A property name of the maximum time reset property. */
    public static final String PROP_VIEW_TIME_RESET = "viewTimeReset";

    /**
     * Gets the default <code>ViewTime</code>.
     * @return the default <code>ViewTime</code> instance.
     */
    public static final ViewTime getDefault() {
        // Returns null when the default Lookup holds no ViewTime implementation; the listener
        // helpers in this package call methods on the result without a null check.
        return Lookup.getDefault().lookup(ViewTime.class);
    }

    /**
     * Sets a view time. This method will notify only listeners
     * listening on <tt>PROP_VIEW_TIME_CHANGE</tt>
     * (without <tt>PROP_VIEW_TIME_RESET</tt> property notification).
     * @param viewTime a view time in milliseconds.
     */
    public abstract void set(long viewTime);

    /**
     * Notifies all configured <tt>PropertyChangeListener</tt>s
     * about a new bundary of a maximum time.
     * This method should be called by Locator's infrastructure
     * components only.
     * @param maxTimeMillis the maximum time in milliseconds.
     */
    public abstract void interAPInotifyTimeRangeChanged(long maxTimeMillis);

    /**
     * Notifies all configured <tt>PropertyChangeListener</tt>s
     * reset event. This method should be called by Locator's
     * infrastructure components only.
     */
    public abstract void interAPInotifyTimeRangeReset();

    /**
     * Sets the same value to the equivalent property in a
     * <tt>javax.swing.BoundedRangeModel</tt> for handling
     * state changes for UI components.
     * @param dataIsAdjusting  true if a series of changes are in transit.
     * @see javax.swing.BoundedRangeModel#setValueIsAdjusting
     */
    public abstract void setDataIsAdjusting(boolean dataIsAdjusting);

    /**
     * Sets time manager to a real-time mode. Then Locator goes to
     * a real-time oriented mode and the displayed time is set to
     * the current system's time and steadily increases.
     * @param realTime the real-time oriented mode.
     */
    public abstract void setRealTimeMode(boolean realTime);

    /**
     * Returns a current view time. The returned value is equal to the
     * last set value or to a system time if Locator's time manager is set
     * to a real-time oriented mode.
     * @see #setRealTimeMode(boolean).
     * @return the view time in milliseconds from Java Time's base
     * @see java.lang.System#currentTimeMillis
     */
    public abstract long getViewTime();

    /**
     * Returns a maximum time currently displayed by a view.
     * @return the maximum time in milliseconds from Java Time's base
     * @see java.lang.System#currentTimeMillis
     */
    public abstract long getMaxTime();

    /**
     * Adds a time change listener.
     * @param listener the <code>PropertyChangeListener</code> to be added.
     */
    public abstract void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes a time change listener.
     * @param listener the <code>PropertyChangeListener</code> to be removed.
     */
    public abstract void removePropertyChangeListener(PropertyChangeListener listener);

    // ///////////////////////////////////////////////////////////////////////// //

    /**
     * A value class containing current view time and the maximum time.
     */
    public static class TimeInfo {

        /**
         * Both fields are public and final, so an instance never changes after construction and
         * the getters only give access to them.
         */
        public final long viewTime;
        public final long maxTime;

        /**
         * Creates <code>TimeInfo</code> instance.
         * @param viewTime current view time.
         * @param maxTime maximum time in a view.
         */
        public TimeInfo(long viewTime, long maxTime) {
            // No check here enforces that viewTime does not exceed maxTime; keeping that relation,
            // as stated on getViewTime, is up to the caller.
            this.viewTime = viewTime;
            this.maxTime = maxTime;
        }

        /**
         * Returns current view time that can be any time lower than
         * or equal to the maximum time.
         * @return view time.
         */
        public long getViewTime() {
            return viewTime;
        }

        /**
         * Returns maximum time that can be displayed by a view.
         * @return view maximum time.
         */
        public long getMaxTime() {
            return maxTime;
        }

    } // End of TimeInfo class.

}
