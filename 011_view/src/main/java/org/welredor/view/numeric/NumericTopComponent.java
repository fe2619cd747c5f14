/*
 * Provides the window that shows the shared docked numeric container in a scroll pane sized to the
 * viewport, and persists its contents through the window system. The static instance is created
 * lazily by getDefault or adopted by readProperties, and findInstance prefers whatever the
 * WindowManager holds under the preferred ID. writeProperties stores the container's configuration
 * strings as numbered item_N keys. readPropertiesImpl rebuilds the list from those keys until the
 * first missing index and hands it back to the Initializer.
 */
package org.welredor.view.numeric;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

import org.welredor.numeric.Initializer;
import org.welredor.numeric.NDockedContainer;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.netbeans.api.settings.ConvertAsProperties;

@ConvertAsProperties(dtd = "-//org.welredor.view//Numeric//EN", autostore = false)
@TopComponent.Description(preferredID = "NumericTopComponent", persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class NumericTopComponent extends TopComponent {

    private static NumericTopComponent instance;
    private static final String PREFERRED_ID = "NumericTopComponent";
    /**
     * The shared default container, so every view of this window shows the same sensors.
     */
    private NDockedContainer sensorContainer;

    public NumericTopComponent() {
        init();
    }

    private synchronized void init() {
        // Once an instance exists, later constructions skip all setup, so their container stays
        // null and they get no children.
        if (instance != null) {
            return;
        }
        sensorContainer = org.welredor.numeric.NDockedContainer.getDefault();

        initComponents();
        setName(NbBundle.getMessage(NumericTopComponent.class, "CTL_NumericTopComponent"));

        // Asks the window system to keep the preferred size when the window slides in.
        putClientProperty(
                TopComponent.PROP_KEEP_PREFERRED_SIZE_WHEN_SLIDED_IN,
                Boolean.TRUE);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        JScrollPane jScrollPane1 = new javax.swing.JScrollPane();

        setMinimumSize(new java.awt.Dimension(100, 50));
        setLayout(new java.awt.BorderLayout());

        jScrollPane1.setViewportView(sensorContainer);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

        // keep the docked container sized to the visible viewport
        jScrollPane1.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent e) {
                // The cast holds because this listener is registered only on the scroll pane.
                JScrollPane scrollPane = (JScrollPane) e.getComponent();
                JViewport viewport = scrollPane.getViewport();
                Dimension d = viewport.getSize();
                // The view is resized to the viewport on every resize, so the container fills the
                // visible area instead of growing past it; a 300x200 viewport gives a 300x200
                // container.
                viewport.getView().setSize(d);
            }
        });
    }

    /**
     * Gets default instance. To obtain the singleton instance, use
     * {@link #findInstance}.
     */
    @TopComponent.Registration(mode = "output", openAtStartup = true, position = 10)
    public static synchronized NumericTopComponent getDefault() {
        if (instance == null) {
            instance = new NumericTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the NumericTopComponent instance.
     */
    public static synchronized NumericTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        // Falls back to the lazily created singleton when the window system has no component under
        // this ID.
        if (win == null) {
            Logger.getLogger(NumericTopComponent.class.getName()).warning(
                    "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof NumericTopComponent) {
            return (NumericTopComponent) win;
        }
        Logger.getLogger(NumericTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        // Another component type holds the ID, so the singleton is returned instead.
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");
        // Each configuration string gets its own key by position; three strings become item_0,
        // item_1 and item_2.
        List<String> cfg = Initializer.getDefault().getCfgList(sensorContainer);
        for (int i = 0; i < cfg.size(); i++) {
            String item = cfg.get(i);
            p.setProperty("item_" + i, item);
        }
    }

    Object readProperties(java.util.Properties p) {
        // On restore, the object the window system built becomes the singleton if none exists yet.
        if (instance == null) {
            instance = this;
        }
        // Properties are applied to the singleton, which may be a different object than this, and
        // that object is returned for the window system to use.
        instance.readPropertiesImpl(p);
        return instance;
    }

    private void readPropertiesImpl(java.util.Properties p) {
        String version = p.getProperty("version");
        List<String> cfgList = new ArrayList<>();
        // Items come back in the order item_0, item_1, ... they were written in.
        for (int i = 0; p.getProperty("item_" + i) != null; i++) {
            cfgList.add(p.getProperty("item_" + i));
        }
        Initializer.getDefault().setCfgList(sensorContainer, cfgList);
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }
}
