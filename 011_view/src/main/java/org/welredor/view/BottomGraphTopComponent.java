/*
 * Singleton window in the graphBottom mode that shows a LineGraph filling its area and keeps that
 * graph's settings with the window system. getDefault creates the single instance, and
 * findInstance prefers the copy the window manager knows under the preferred ID. On restore,
 * readProperties routes the stored settings into the recorded instance. Because persistence is
 * always, writeProperties stores a version key plus the graph's properties whenever the window
 * system saves the window.
 */
package org.welredor.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.logging.Logger;

import org.welredor.graph.LineGraph;
import org.welredor.view.graph.StyleGraphTopComponent;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.netbeans.api.settings.ConvertAsProperties;

/**
 * Top component which displays the second graph
 */
@ConvertAsProperties(dtd = "-//org.welredor.view//BottomGraph//EN", autostore = false)
@TopComponent.Description(preferredID = "BottomGraphTopComponent", persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@SuppressWarnings("serial")
public final class BottomGraphTopComponent extends StyleGraphTopComponent {

    /**
     * The single instance, recorded by getDefault after construction or by readProperties when it
     * is still null.
     */
    private static BottomGraphTopComponent instance;

    /**
     * ID under which the window manager finds this window; preferredID returns it and findInstance
     * looks it up.
     */
    private static final String PREFERRED_ID = "BottomGraphTopComponent";

    public BottomGraphTopComponent() {
        init();
    }

    /**
     * Only a construction made while no singleton is recorded gets a graph, a layout and a name; a
     * later construction returns early and keeps none of them. getDefault's own construction runs
     * fully, since instance is assigned only after the constructor returns.
     */
    private synchronized void init() {
        if (instance != null) {
            return;
        }

        // set the graph component for this top component
        setGraphComponent(LineGraph.createInstance());

        initComponents();
        // This replaces the name the change handler gave the window during setGraphComponent;
        // later graph changes rename the window again.
        setName(NbBundle.getMessage(BottomGraphTopComponent.class, "CTL_BottomGraphTopComponent"));
        putClientProperty(TopComponent.PROP_KEEP_PREFERRED_SIZE_WHEN_SLIDED_IN, Boolean.TRUE);
    }

    private void initComponents() {
        // The graph fills the center of a window that never shrinks below 100 by 50 pixels.
        this.setMinimumSize(new Dimension(100, 50));
        this.setLayout(new BorderLayout());
        this.add(graphComponent, BorderLayout.CENTER);
    }

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only, i.e. deserialization routines;
     * otherwise you could get a non-deserialized instance. To obtain the singleton instance, use
     * {@link #findInstance}.
     */
    @TopComponent.Registration(mode = "graphBottom", openAtStartup = true, position = 10)
    public static synchronized BottomGraphTopComponent getDefault() {
        if (instance == null) {
            instance = new BottomGraphTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the BottomGraphTopComponent instance. Never call {@link #getDefault} directly!
     */
    public static synchronized BottomGraphTopComponent findInstance() {
        // There are three cases: the window manager knows no window under the ID, knows this
        // class, or knows another class; the first and last fall back to getDefault with a
        // warning.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(BottomGraphTopComponent.class.getName()).warning(
                    "Cannot find BottomGraphTopComponent component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof BottomGraphTopComponent) {
            return (BottomGraphTopComponent) win;
        }
        Logger.getLogger(BottomGraphTopComponent.class.getName())
                .warning("There seem to be multiple components with the '" + PREFERRED_ID
                        + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // Always persisted, so writeProperties runs whenever the window system saves its windows.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /**
     * writes the settings version and the graph properties
     */
    void writeProperties(java.util.Properties p) {
        // version the settings
        p.setProperty("version", "1.0");
        writeGraphProperties(p);
    }

    Object readProperties(java.util.Properties p) {
        if (instance == null) {
            instance = this;
        }

        // Settings always go to the recorded instance, which is not this object when a singleton
        // already exists; the window system keeps the returned object.
        instance.readPropertiesImpl(p);
        return instance;
    }

    // change settings here
    private void readPropertiesImpl(java.util.Properties p) {
        String version = p.getProperty("version");
        // The whole property set, including the version key, is handed to the graph to read its
        // own entries.
        readGraphProperties(p);
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }
}
