/*
 * Hosts the speed, altitude and heading panel as a window-system component and feeds it from two
 * event sources. View-time events redraw or clear the values for the chosen moment. GPS model
 * events decide which data storage those values come from, and the first opened storage is kept
 * until it closes or the window closes. The model listener is registered only while the window is
 * open, and closing the window also lets the storage go.
 */
package org.welredor.flightInstruments.positionStatus;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JPanel;

import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.view.ViewTime;
import org.welredor.map.googlemaps.core.GoogleGpsModel;
import org.welredor.map.googlemaps.core.GoogleGpsModelListener;
import org.welredor.view.MouseRightClickPopupMenu;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.netbeans.api.settings.ConvertAsProperties;

/**
 * Speed, altitude, heading info in 2D component.
 *
 */
@ConvertAsProperties(dtd = "-//org.welredor.flightInstruments.positionStatus//PositionStatus//EN", autostore = false)
@TopComponent.Description(preferredID = "PositionStatusTopComponent", persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "properties", openAtStartup = true)
public final class PositionStatusTopComponent extends TopComponent {

    private static PositionStatusTopComponent instance;
    private static final String PREFERRED_ID = "PositionStatusTopComponent";
    /**
     * Held in a field because ViewTime is given only a weak wrapper of it. Without this strong
     * reference the listener could be collected and view-time events would stop arriving.
     */
    private final PropertyChangeListener viewTimeListener = new ViewTimeListener();
    private final GoogleGpsModelListenerImpl googleGpsModelListener = new GoogleGpsModelListenerImpl();
    /**
     * Shared by both inner listeners; it holds the current data storage and the panel it updates.
     */
    private final SpeedAndDirection speedAndDirection = new SpeedAndDirection();

    public PositionStatusTopComponent() {

        initComponents();
        setName(NbBundle.getMessage(PositionStatusTopComponent.class, "CTL_PositionStatusTopComponent"));

        // Keeps the panel at its preferred size when the window is slid in from a minimized state.
        this.putClientProperty(TopComponent.PROP_KEEP_PREFERRED_SIZE_WHEN_SLIDED_IN, Boolean.TRUE);
        final ViewTime viewTime = ViewTime.getDefault();
        viewTime.addPropertyChangeListener(WeakListeners.propertyChange(viewTimeListener, viewTime));
        addMouseListener(new MouseRightClickPopupMenu(new Action[0]));
    }

    private void initComponents() {
        JPanel compassPanel = speedAndDirection.getUI();

        this.setLayout(new GridBagLayout());

        this.add(compassPanel, new GridBagConstraints());
    }

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files
     * only, i.e. deserialization routines; otherwise you could get a
     * non-deserialized instance. To obtain the singleton instance, use
     * {@link #findInstance}.
     */
    public static synchronized PositionStatusTopComponent getDefault() {
        if (instance == null) {
            instance = new PositionStatusTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the PositionStatusTopComponent instance. Never call
     * {@link #getDefault} directly!
     */
    public static synchronized PositionStatusTopComponent findInstance() {
        // Looks the component up by its ID in the window system. When it is missing or of another
        // type, a warning is logged and the lazily made singleton from getDefault is returned
        // instead.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(PositionStatusTopComponent.class.getName()).warning(
                    "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof PositionStatusTopComponent) {
            return (PositionStatusTopComponent) win;
        }
        Logger.getLogger(PositionStatusTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID
                        + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
        // The check keeps a reopened window from registering the same listener twice.
        if (!GoogleGpsModel.getRegistry().isRegistred(googleGpsModelListener)) {
            GoogleGpsModel.getRegistry().addModelListener(googleGpsModelListener);
        }
    }

    @Override
    public void componentClosed() {
        GoogleGpsModel.getRegistry().removeModelListener(googleGpsModelListener);
        // Closes of storages are not heard while closed, so the storage is let go here; the
        // listener's addNotify takes an opened one again when the window opens.
        speedAndDirection.setDataStorage(null);
    }

    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    /**
     * Called when the window is restored from settings. The first restored object becomes the
     * singleton, and the singleton is what is returned, so the window system and findInstance
     * share one instance.
     */
    Object readProperties(Properties p) {
        if (instance == null) {
            instance = this;
        }
        instance.readPropertiesImpl(p);
        return instance;
    }

    private void readPropertiesImpl(Properties p) {
        p.getProperty("version");
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    private class ViewTimeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // For viewTimeChanged the new value must be a non-null Long, since it is unboxed to
            // long. A reset clears the panel instead of looking up a time.
            if (evt.getPropertyName().equals("viewTimeChanged")) {
                speedAndDirection.createSpeedAndDirection((Long) evt.getNewValue());
            } else if (evt.getPropertyName().equals("viewTimeReset")) {
                speedAndDirection.reset();
            }
        }
    }

    private class GoogleGpsModelListenerImpl implements GoogleGpsModelListener {

        @Override
        public void modelOpened(DataStorage ds, GoogleGpsModel model) {
            // Only the first opened storage is adopted, and while one is held later ones are
            // ignored. Values for the current view time are shown at once rather than waiting for
            // the next time event.
            if (!speedAndDirection.isValid()) {
                speedAndDirection.setDataStorage(ds);
                speedAndDirection.createSpeedAndDirection(ViewTime.getDefault().getViewTime());
            }
        }

        @Override
        public void modelClosed(DataStorage ds, GoogleGpsModel model) {
            // Clears the panel only when the closed storage is the one being shown.
            speedAndDirection.removeDataStorage(ds);
        }

        public void addNotify() {
            // Scans the opened storages and adopts the first one that has a GPS model. The break
            // stops after that one, and modelOpened ignores it anyway if a storage is already
            // held.
            for (DataStorage ds : DataStorage.getRegistry().getOpened()) {
                GoogleGpsModel m = ds.getDataStorageModel(GoogleGpsModel.class);
                if (m != null) {
                    modelOpened(ds, m);
                    break;
                }
            }
        }
    }
}
