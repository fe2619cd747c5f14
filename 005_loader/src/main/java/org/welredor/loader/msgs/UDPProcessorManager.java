/*
 * Keeps the application's single UDP telemetry receiver and its listening-port settings.
 * startUDPProcessing records the remote host, builds a UDPMessageProcessor through create, and
 * hands it to SourceHandler once the main window is ready. getInitializedProcessor rebuilds the
 * processor whenever the current one can no longer process. The port-finding method and the fixed
 * port live in NbPreferences. setListeningPort stores changes there and, if a processor is
 * listening, offers on the Swing thread to restart it with the new settings. create reads the host
 * fields, so startUDPProcessing must have set a host before any processor can be built.
 */
package org.welredor.loader.msgs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import javax.swing.SwingUtilities;

import org.welredor.api.loader.SourceHandler;
import org.welredor.loader.PortValidationEvent;
import org.welredor.loader.PortValidator;
import org.welredor.loader.PortValidatorEventHandler;
import org.welredor.loader.sources.UDPMessageProcessor;
import org.welredor.util.LocatorDialog;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;

public class UDPProcessorManager {

    /**
     * These are the preference values create switches on: METHOD_AUTO searches for a free port,
     * METHOD_FIX binds the port saved under KEY_UDP_PORT, and any other stored value is treated
     * like METHOD_AUTO.
     */
    public final static int METHOD_AUTO = 1;
    public final static int METHOD_FIX = 2;
    private final static String KEY_UDP_PORT = "org.welredor.loader.UDPProcessorManager.UDPport";
    private final static String KEY_UDP_METHOD = "org.welredor.loader.UDPProcessorManager.UDPmethod";
    /**
     * Marks that no host port is known yet; create refuses to build a processor while hostPort
     * holds it.
     */
    private final static int PORT_ERROR = -1;
    /**
     * The constructor registers itself as the default under LOCK_INIT and throws if one already
     * exists, so getDefault returns this same object however it was first built.
     */
    public UDPProcessorManager() {
        synchronized (LOCK_INIT) {
            if (defaultInstance != null) {
                throw new IllegalStateException("Instance already exists");
            }
            defaultInstance = this;
        }
    }
    private static UDPProcessorManager defaultInstance;

    public static UDPProcessorManager getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new UDPProcessorManager();
        }
        return defaultInstance;
    }
    private static final Object LOCK_INIT = new Object();
    private UDPMessageProcessor initializedProcessor = null;
    private InetAddress hostAddress = null;
    private int hostPort = PORT_ERROR;

    /**
     * Always yields eight entries, matching getStatusInfo, so callers can index the array without
     * checking whether a processor exists.
     */
    public String[] getConnectionInfo() {
        if (initializedProcessor == null) {
            String[] blankInfo = new String[8];
            for (int i = 0; i < blankInfo.length; i++) {
                blankInfo[i] = "";
            }
            return blankInfo;
        }
        return initializedProcessor.getStatusInfo();
    }

    public int getPortFindingMethod() {
        return NbPreferences.forModule(UDPProcessorManager.class).getInt(KEY_UDP_METHOD, METHOD_AUTO);
    }

    public int getFixPort() {
        return NbPreferences.forModule(UDPProcessorManager.class).getInt(KEY_UDP_PORT, PortValidator.MIN_PORT_NUMBER);
    }

    /**
     * A call with an unchanged method and port returns before validation or any dialog. When no
     * port was ever stored, oldPort is -1, so any port counts as a change.
     */
    public void setListeningPort(final int method, final int port) {
        int oldMethod = NbPreferences.forModule(UDPProcessorManager.class).getInt(KEY_UDP_METHOD, METHOD_AUTO);
        int oldPort = NbPreferences.forModule(UDPProcessorManager.class).getInt(KEY_UDP_PORT, PORT_ERROR);
        if (oldMethod == method && oldPort == port) {
            return;
        }
        // The validator is given a ValidationHandler, which shows each event's message in a
        // dialog. An invalid port leaves both preferences unchanged, even when method is
        // METHOD_AUTO.
        final PortValidator validator = new PortValidator(new ValidationHandler());
        if (!validator.isValid(port)) {
            return;
        }
        NbPreferences.forModule(UDPProcessorManager.class).putInt(KEY_UDP_METHOD, method);
        NbPreferences.forModule(UDPProcessorManager.class).putInt(KEY_UDP_PORT, port);

        // With no running processor, the saved settings only take effect at the next create.
        if (initializedProcessor == null || !initializedProcessor.isProcessing()) {
            return;
        }

        // The question and the restart run later on the Swing thread, so the processor is checked
        // again inside because it may have changed meanwhile.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (LocatorDialog.PlainMessage.showQuestion("UDP port has been changed.\nDo you want to restart the current connection now?", "Restart connection")) {
                    boolean wasProcessing = false;
                    if (initializedProcessor != null) {
                        if (initializedProcessor.isProcessing()) {
                            SourceHandler.getDefault().stopProcessing();
                            wasProcessing = true;
                        }
                        // The receiver overwrites its host fields with the sender of each packet,
                        // so copying them keeps the rebuilt processor answering the latest sender.
                        hostAddress = initializedProcessor.getHostAddress();
                        hostPort = initializedProcessor.getHostPort();
                    }
                    initializedProcessor = create();
                    if (initializedProcessor == null) {
                        return;
                    }
                    final SourceHandler sh = SourceHandler.getDefault();
                    // A processor that was stopped here is resumed with setAndContinueProcessing;
                    // otherwise the new one is started fresh.
                    if (wasProcessing) {
                        sh.setAndContinueProcessing(initializedProcessor);
                    } else {
                        sh.setAndStartProcessing(initializedProcessor);
                    }
                }
            }
        });
    }

    /**
     * Synchronized together with create. A closed processor is replaced, and null is returned when
     * create cannot build one.
     */
    public synchronized UDPMessageProcessor getInitializedProcessor() {
        if (initializedProcessor == null || !initializedProcessor.canProcessing()) {
            initializedProcessor = create();
        }
        return initializedProcessor;
    }

    /**
     * Passing a null address or PORT_ERROR makes create return null, and nothing is started.
     */
    public void startUDPProcessing(final InetAddress hostAddress, final int hostPort) {
        this.hostAddress = hostAddress;
        this.hostPort = hostPort;

        initializedProcessor = create();
        if (initializedProcessor == null) {
            return;
        }
        // run reads the field when it executes, so if the processor is replaced before the UI is
        // ready, the newer one is started.
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {

            @Override
            public void run() {
                SourceHandler.getDefault().setAndStartProcessing(initializedProcessor);
            }
        });
    }

    private synchronized UDPMessageProcessor create() {
        // Example: before startUDPProcessing has run, hostPort is still -1, so this returns null.
        if (hostAddress == null || hostPort == PORT_ERROR) {
            return null;
        }

        UDPMessageProcessor proc;
        // The method is read on each call, so a preference saved by setListeningPort applies to
        // the next processor built.
        switch (getPortFindingMethod()) {
            case METHOD_AUTO:
            default:
                try {
                    proc = new UDPMessageProcessor(hostAddress, hostPort);
                } catch (IOException ex) {
                    // Auto search fails only when none of the ports in the processor's search
                    // range could be validated and bound.
                    LocatorDialog.PlainMessage.showInformation("Can't obtaint available port.", "Socket initialization problem");
                    proc = null;
                }
                break;
            case METHOD_FIX:
                // An invalid stored port returns null after the validator's own dialog. A valid
                // port that cannot be bound shows the dialog below and also yields null.
                int port = getFixPort();
                final PortValidator validator = new PortValidator(new ValidationHandler());
                if (!validator.isValid(port)) {
                    return null;
                }
                try {
                    proc = new UDPMessageProcessor(hostAddress, hostPort, port);
                } catch (SocketException ex) {
                    LocatorDialog.PlainMessage.showInformation("Defined port '" + port + "' is already in use.\n"
                            + "Change settings by Tools -> Options or close other applications that could use defined port and restart Flight Monitor.",
                            "Socket initialization problem");
                    proc = null;
                }
                break;
        }
        return proc;
    }

    /**
     * A static nested class, so it holds no manager reference; it turns each validation event into
     * an information dialog.
     */
    private static class ValidationHandler implements PortValidatorEventHandler {

        @Override
        public void handleEvent(PortValidationEvent evt) {
            LocatorDialog.PlainMessage.showInformation(evt.getMessage(), "Socket initialization problem");
        }
    }
}
