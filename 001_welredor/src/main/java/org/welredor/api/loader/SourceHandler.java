/*
 * Abstract service, found through the global Lookup, that drives a SourceProcessor through start,
 * stop and finish and notifies ChangeListeners.
 */
package org.welredor.api.loader;

import javax.swing.event.ChangeListener;

import org.openide.util.Lookup;

public abstract class SourceHandler {

    public static final SourceHandler getDefault() {
        // Returns the first registered implementation Lookup finds, or null when none is
        // registered.
        return Lookup.getDefault().lookup(SourceHandler.class);
    }

    public abstract void setAndStartDefaultProcessor();

    public abstract void setAndStartProcessing(SourceProcessor processor);

    public abstract void setAndContinueProcessing(SourceProcessor processor);

    public abstract void resetAndContinueProcessing();

    public abstract void startProcessing();

    public abstract void stopProcessing();

    public abstract void finishProcessing();

    public abstract boolean canProcessing();

    public abstract boolean isProcessing();

    public abstract void addChangeListener(ChangeListener cl);

    public abstract void removeChangeListener(ChangeListener cl);
}
