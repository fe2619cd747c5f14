/*
 * Hosts a LineGraph as a docked window that opens at startup in the "graphTop" mode and is always
 * persisted. One instance is kept in a static field: getDefault creates it lazily, and
 * findInstance first asks the window manager by preferred ID and falls back to getDefault with a
 * logged warning. Construction sets up the graph and layout only while no singleton exists yet.
 * When settings are saved or restored, writeProperties and readProperties pass the graph's own
 * properties through the inherited helpers, and restoring always returns the singleton.
 */
package org.welredor.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Properties;
import java.util.logging.Logger;

import org.welredor.graph.LineGraph;
import org.welredor.view.graph.StyleGraphTopComponent;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.netbeans.api.settings.ConvertAsProperties;

@ConvertAsProperties(dtd = "-//org.welredor.view//TopGraph//EN", autostore = false)
@TopComponent.Description(preferredID = "TopGraphTopComponent", persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class TopGraphTopComponent extends StyleGraphTopComponent {

    private static TopGraphTopComponent instance;
    private static final String PREFERRED_ID = "TopGraphTopComponent";

    public TopGraphTopComponent() {
        init();
    }

    /**
     * Returns early once the singleton is set, so any later instance gets no graph, layout, name
     * or client property.
     */
    private synchronized void init() {
        if (instance != null) {
            return;
        }
        // Must run before initComponents, which adds the inherited graphComponent to the layout;
        // reversed, the previous field value would be added instead.
        setGraphComponent(LineGraph.createInstance());

        initComponents();
        setName(NbBundle.getMessage(TopGraphTopComponent.class, "CTL_TopGraphTopComponent"));

        // Keeps the window at its preferred size when it is slid in from a minimized side bar.
        putClientProperty(TopComponent.PROP_KEEP_PREFERRED_SIZE_WHEN_SLIDED_IN, Boolean.TRUE);
    }

    private void initComponents() {
        setMinimumSize(new Dimension(100, 50));
        setLayout(new BorderLayout());
        add(graphComponent, BorderLayout.CENTER);
    }

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only,
     * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link #findInstance}.
     */
    @TopComponent.Registration(mode = "graphTop", openAtStartup = true, position = 10)
    public static synchronized TopGraphTopComponent getDefault() {
        if (instance == null) {
            instance = new TopGraphTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the TopGraphTopComponent instance. Never call {@link #getDefault} directly!
     */
    public static synchronized TopGraphTopComponent findInstance() {
        // The window system, not the static field, is asked first, so a copy restored from
        // settings is preferred over a freshly built one.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(TopGraphTopComponent.class.getName()).warning(
                    "Cannot find TopGraphTopComponent component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof TopGraphTopComponent) {
            return (TopGraphTopComponent) win;
        }
        Logger.getLogger(TopGraphTopComponent.class.getName()).warning(
                "There seem to be multiple components with the 'TopGraphTopComponent' ID. "
                + "That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // Matches the persistenceType declared in the class annotation.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /**
     * The "version" key is written next to the graph properties so readPropertiesImpl can see
     * which layout produced them.
     */
    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");
        writeGraphProperties(p);
    }

    /**
     * The first restore adopts this object as the singleton; later restores load into the existing
     * singleton and return it, so the window system keeps one object.
     */
    Object readProperties(java.util.Properties p) {
        if (instance == null) {
            instance = this;
        }
        instance.readPropertiesImpl(p);
        return instance;
    }

    private void readPropertiesImpl(java.util.Properties p) {
        String version = p.getProperty("version");
        readGraphProperties(p);
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }
}
