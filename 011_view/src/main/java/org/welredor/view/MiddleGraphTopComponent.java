/*
 * Window-system component that shows a line graph and keeps one shared instance in a static field.
 * getDefault creates it on first use, findInstance asks the window manager for the component
 * registered under PREFERRED_ID and falls back to getDefault, and readProperties makes the
 * restored object the shared one when none exists yet. Graph settings are saved and restored
 * through writeGraphProperties and readGraphProperties from the parent class.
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

/**
 * Top component which displays a line graph.
 */
@ConvertAsProperties(dtd = "-//org.welredor.view//MiddleGraph//EN", autostore = false)
@TopComponent.Description(preferredID = "MiddleGraphTopComponent", persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@SuppressWarnings("serial")
public final class MiddleGraphTopComponent extends StyleGraphTopComponent
{
	private static MiddleGraphTopComponent instance;
	private static final String PREFERRED_ID = "MiddleGraphTopComponent";

	@SuppressWarnings("LeakingThisInConstructor")
	public MiddleGraphTopComponent()
	{
		init();
	}

	private synchronized void init()
	{
		// Once a shared instance exists, a further construction returns here, leaving the new
		// object without a graph component, layout or name.
		if (instance != null)
			return;

		// The graph component is set before initComponents, which adds graphComponent to the
		// center of the border layout.
		setGraphComponent(LineGraph.createInstance());
		initComponents();
		setName(NbBundle.getMessage(MiddleGraphTopComponent.class, "CTL_MiddleGraphTopComponent"));
		putClientProperty(TopComponent.PROP_KEEP_PREFERRED_SIZE_WHEN_SLIDED_IN, Boolean.TRUE);
	}

	private void initComponents()
	{

		setMinimumSize(new Dimension(100, 50));
		setLayout(new BorderLayout());

		add(graphComponent, BorderLayout.CENTER);
	}

	/**
	 * Gets the default instance, creating it on first use.
	 */
	@TopComponent.Registration(mode = "graphMiddle", openAtStartup = true, position = 10)
	public static synchronized MiddleGraphTopComponent getDefault()
	{
		if (instance == null)
			instance = new MiddleGraphTopComponent();

		return instance;
	}

	/**
	 * Obtain the MiddleGraphTopComponent instance from the window system,
	 * falling back to the default instance.
	 */
	public static synchronized MiddleGraphTopComponent findInstance()
	{
		TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
		// A missing or foreign component is logged and the default instance is returned instead,
		// so callers always get a MiddleGraphTopComponent.
		if (win == null)
		{
			Logger.getLogger(MiddleGraphTopComponent.class.getName())
							.warning("Cannot find MiddleGraphTopComponent component. It will not be located properly in the window system.");
			return getDefault();
		}

		if (win instanceof MiddleGraphTopComponent)
		{
			return (MiddleGraphTopComponent) win;
		}

		Logger.getLogger(MiddleGraphTopComponent.class.getName())
						.warning("There seem to be multiple components with the 'MiddleGraphTopComponent' " +
										"ID. That is a potential source of errors and unexpected behavior.");
		return getDefault();
	}

	@Override
	public int getPersistenceType()
	{
		return TopComponent.PERSISTENCE_ALWAYS;
	}

	@Override
	public void componentOpened()
	{
	}

	@Override
	public void componentClosed()
	{
	}

	void writeProperties(Properties p)
	{
		p.setProperty("version", "1.0");
		writeGraphProperties(p);
	}

	Object readProperties(Properties p)
	{
		// The first object restored becomes the shared instance; later calls load the properties
		// into that instance and return it, so the window system keeps one object.
		if (instance == null)
			instance = this;
		instance.readPropertiesImpl(p);
		return instance;
	}

	private void readPropertiesImpl(Properties p)
	{
		p.getProperty("version");
		readGraphProperties(p);
	}

	@Override
	protected String preferredID()
	{
		return PREFERRED_ID;
	}
}
