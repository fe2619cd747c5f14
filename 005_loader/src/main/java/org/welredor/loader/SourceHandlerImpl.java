/*
 * Single registered SourceHandler that owns the current SourceProcessor and drives its lifecycle:
 * stop it, finish it, swap in a new one, reset data storage and start. Every start or stop that
 * reaches the processor fires a ChangeEvent, which the Continue and Stop actions use to refresh
 * their enabled state. Installing a new source first asks DataStorageManager's persistenceQuestion
 * and does nothing when that returns false. Starting a UDPMessageProcessor that is then running
 * also sends its QAlive answer.
 */
package org.welredor.loader;

import javax.swing.event.ChangeListener;

import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.api.loader.SourceHandler;
import org.welredor.api.loader.SourceProcessor;
import org.welredor.loader.msgs.UDPProcessorManager;
import org.welredor.loader.sources.UDPMessageProcessor;
import org.welredor.util.LocatorDialog;
import org.openide.util.ChangeSupport;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = SourceHandler.class)
public class SourceHandlerImpl extends SourceHandler {

    /**
     * Set by the constructor under LOCK_INIT; a second construction throws, so at most one
     * instance exists.
     */
    private static SourceHandlerImpl defaultInstance;
    private SourceProcessor processor = null;

    private static final Object LOCK_INIT = new Object();

    private final ChangeSupport changeSupport;

    public SourceHandlerImpl() {
        synchronized (LOCK_INIT) {
            if (defaultInstance != null) {
                throw new IllegalStateException("Instance already exists"); //NOI18N
            } else {
                defaultInstance = this;
            }
        }
        changeSupport = new ChangeSupport(this);
    }

    public static SourceHandlerImpl getInstance() {
        if (defaultInstance != null) {
            return defaultInstance;
        } else {
            // Falls back to the Lookup, which creates the registered instance; its constructor
            // then fills defaultInstance.
            return (SourceHandlerImpl) Lookup.getDefault().lookup(SourceHandler.class);
        }
    }

    @Override
    public void setAndStartDefaultProcessor() {
        if (!DataStorageManager.getDefault().persistenceQuestion()) {
            return;
        }
        UDPMessageProcessor defaultProcessor = UDPProcessorManager.getDefault().getInitializedProcessor();
        if (defaultProcessor == null) {
            LocatorDialog.PlainMessage.showInformation(
                    "Application Flight monitor cannot record real-time data now.\n"
                    + "\nHINT:"
                    + "\nTry shutdown Flight monitor and start it by JetiModelStudio, "
                    + "than Flight monitor will be able to process real-time data.",
                    "Connection failed");
            return;
        }
        // Restarting the same default processor keeps it but clears storage between stop and
        // start. A different or absent processor goes through the full swap instead.
        if (processor != null && processor == defaultProcessor) {
            /* if default processor is restarted, old data processor
             * has to be stopped, data storage flushed and NEW restarted.
             */
            stopProcessing();
            DataStorageFactory.getDefault().reset();
            startProcessing();
        } else {
            setAndStartProcessing(defaultProcessor);
        }
    }

    /**
     * Unlike setAndStartProcessing, this asks no persistence question and does not reset storage,
     * so the new processor adds to the data already collected.
     */
    @Override
    public void setAndContinueProcessing(SourceProcessor processor) {
        stopProcessing();
        if (this.processor != null) {
            this.processor.finish();
        }
        this.processor = processor;
        startProcessing();
    }

    @Override
    public void setAndStartProcessing(SourceProcessor processor) {
        if (!DataStorageManager.getDefault().persistenceQuestion()) {
            return;
        }
        // The old processor is stopped before it is finished. Storage is reset only when an old
        // processor existed.
        stopProcessing();
        if (this.processor != null) {
            this.processor.finish();
            this.processor = null;
            DataStorageFactory.getDefault().reset();
        }
        this.processor = processor;
        startProcessing();
    }

    @Override
    public void resetAndContinueProcessing() {
        if (isProcessing()) {
            stopProcessing();
            DataStorageFactory.getDefault().reset();
            startProcessing();
        } else {
            DataStorageFactory.getDefault().reset();
        }
    }

    /**
     * Starts the current processor if it can process and notifies listeners.
     * A running UDP processor also sends the QAlive answer.
     */
    @Override
    public void startProcessing() {
        if (canProcessing()) {
            processor.start();
            fireChange();
        }
        // Checked after the start attempt, so the answer is sent only when the processor actually
        // reports that it is running.
        if (isProcessing() && processor instanceof UDPMessageProcessor) {
            UDPMessageProcessor udpProc = (UDPMessageProcessor) processor;
            udpProc.sendQAliveAnswer();
        }
    }

    /**
     * Stops the current processor if it is processing and notifies listeners.
     */
    @Override
    public void stopProcessing() {
        if (isProcessing()) {
            processor.stop();
            fireChange();
        }
    }

    @Override
    public void finishProcessing() {
        // With a null processor, the current one is finished and storage is reset; startProcessing
        // then does nothing, because canProcessing is false.
        setAndStartProcessing(null);
    }

    @Override
    public boolean isProcessing() {
        return processor != null && processor.isProcessing();
    }

    @Override
    public boolean canProcessing() {
        // A null processor counts as unable to process, so callers need no null check.
        return processor != null && processor.canProcessing();
    }

    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    private void fireChange() {
        changeSupport.fireChange();
    }
}
