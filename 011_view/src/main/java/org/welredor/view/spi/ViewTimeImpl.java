/*
 * Implements the ViewTime service. Callers report timestamps from any thread; the values are
 * cached on the Swing event thread, and a 65 ms Swing timer publishes them into viewTime and
 * maxTime and fires viewTimeChanged. Many updates between ticks collapse into one event carrying
 * the latest value. cacheIsEmptyFlag records whether anything arrived since the last tick,
 * isAdjusting pauses publishing, and realtime mode pins the published view time to the maximum. A
 * reset zeroes everything and fires viewTimeReset, waiting for listeners when called off the event
 * thread.
 */
package org.welredor.view.spi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.welredor.api.view.ViewTime;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ViewTime.class)
public class ViewTimeImpl extends ViewTime {

    /**
     * Timer period in milliseconds between publishing ticks.
     */
    private final int frameDelay = 65;
    /**
     * The cached fields are touched only on the event thread, by the routed notify methods and the
     * Swing timer, so they need no locking.
     */
    private long cachedViewTime = 0;
    private long cachedMaxTime = 0;
    private boolean cacheIsEmptyFlag = false;
    /**
     * Volatile so getters called from other threads see the last published value.
     */
    private volatile long viewTime = 0;
    private volatile long maxTime = 0;
    private boolean realtimeMode = true;
    private boolean isAdjusting = false;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    // Redraw view
    private final Timer timer = new Timer(frameDelay, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            updateGUI();
        }
    });

    public ViewTimeImpl() {
        timer.start();
    }

    @Override
    public void set(final long timestamp) {
        // Routes the update onto the event thread, queueing it when called from elsewhere.
        if (SwingUtilities.isEventDispatchThread()) {
            notifyViewTimeChanged(timestamp);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    notifyViewTimeChanged(timestamp);
                }
            });
        }
    }

    public void interAPInotifyTimeRangeChanged(final long timestamp) {
        if (SwingUtilities.isEventDispatchThread()) {
            notifyTimeRangeChanged(timestamp);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    notifyTimeRangeChanged(timestamp);
                }
            });
        }
    }

    public void interAPInotifyTimeRangeReset() {
        if (SwingUtilities.isEventDispatchThread()) {
            resetGUI(0);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    resetGUI(0);
                }
            });
        }
    }

    /**
     * The cached maximum only grows; with a cached max of 100, set(80) caches a view time of 80
     * and keeps the max at 100.
     */
    private void notifyViewTimeChanged(final long timestamp) {
        cachedViewTime = timestamp;
        if (cachedMaxTime < timestamp) {
            cachedMaxTime = timestamp;
        }
        cacheIsEmptyFlag = false;
    }

    /**
     * A range change can raise the maximum but leaves the cached view time alone.
     */
    private void notifyTimeRangeChanged(final long timestamp) {
        if (cachedMaxTime < timestamp) {
            cachedMaxTime = timestamp;
        }
        cacheIsEmptyFlag = false;
    }

    @Override
    public long getViewTime() {
        return viewTime;
    }

    @Override
    public long getMaxTime() {
        return maxTime;
    }

    public void setDataIsAdjusting(boolean b) {
        isAdjusting = b;
    }

    @Override
    public void setRealTimeMode(boolean b) {
        realtimeMode = b;
        // Switching realtime on queues the published maximum as the view time, so the next tick
        // republishes.
        if (realtimeMode) {
            set(maxTime);
        }
    }

    private void resetGUI(long timestamp) {
        // Marking the cache empty makes following ticks skip until new data arrives.
        cacheIsEmptyFlag = true;
        cachedViewTime = timestamp;
        viewTime = timestamp;
        cachedMaxTime = timestamp;
        maxTime = timestamp;
        // An old value of -1 differs from the new value of 0, so PropertyChangeSupport does not
        // drop the event as unchanged.
        doFireAndWaitPropertyChange("viewTimeReset",
                -1, viewTime);
    }

    private void updateGUI() {
        // While adjusting, the cache and its flag are left as they are, so pending data is
        // published on the first tick after adjusting ends.
        if (isAdjusting) {
            return;
        }

        if (cacheIsEmptyFlag) {
            return;
        }

        // The flag is set before publishing so each batch of cached data fires at most once.
        cacheIsEmptyFlag = true;

        viewTime = cachedViewTime;
        // The published maximum only grows.
        if (maxTime < cachedMaxTime) {
            maxTime = cachedMaxTime;
        }


        if (realtimeMode) {
            // In realtime mode the view time is forced to the maximum and written back to the
            // cache; a cached view of 50 with a max of 120 publishes 120.
            viewTime = cachedViewTime = maxTime;
        }
        // An old value of -1 keeps the event from being dropped as unchanged for any non-negative
        // view time.
        doFirePropertyChange("viewTimeChanged",
                -1, viewTime);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    private void doFirePropertyChange(final String propName, final Object oldValue,
            final Object newValue) {

        if (SwingUtilities.isEventDispatchThread()) {
            support.firePropertyChange(propName, oldValue, newValue);
        } else {

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    support.firePropertyChange(propName, oldValue, newValue);
                }
            });
        }
    }

    private void doFireAndWaitPropertyChange(final String propName, final Object oldValue,
            final Object newValue) {

        if (SwingUtilities.isEventDispatchThread()) {
            support.firePropertyChange(propName, oldValue, newValue);
        } else {
            try {
                // Blocks the caller until listeners have handled the event on the event thread.
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        support.firePropertyChange(propName, oldValue, newValue);
                    }
                });
            } catch (Exception ex) {
            }

        }
    }

    /**
     * Rate limiter: checkAt accepts a call at least frameDelay units after the last accepted one
     * and otherwise stores its arguments, and the timer retries the stored view time while fired
     * is false.
     */
    private class TimeBarrier {

        private final int frameDelay = 65;
        private long cachedViewTime = 0;
        private long lastFired = 0;
        private boolean fired = true;
        private final Timer timer = new Timer(frameDelay, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (fired) {
                    return;
                }

                if (System.nanoTime() - lastFired > frameDelay) {
                    check(cachedViewTime);
                }
            }
        });

        public TimeBarrier() {
            timer.start();
        }
        private long cachedTime = 0;

        public boolean check(long viewTime) {
            long runtime = System.nanoTime();
            return checkAt(runtime, viewTime);
        }

        public boolean checkAt(long runtime, long viewTime) {
            synchronized (TimeBarrier.this) {
                // A runtime at or before the last accepted one is rejected without being cached.
                if (runtime <= lastFired) {
                    return false;
                }
                // With lastFired at 1000, a runtime of 1070 is 70 units later and is accepted, and
                // lastFired becomes 1070; a runtime of 1100 is then only 30 units later and is
                // cached instead.
                if (runtime - lastFired >= frameDelay) {
                    lastFired = runtime;
                    return true;
                } else {
                    cachedTime = runtime;
                    cachedViewTime = viewTime;
                    return false;
                }
            }
        }

        public void checkCached() {
            checkAt(cachedTime, cachedViewTime);
        }
    }
}
