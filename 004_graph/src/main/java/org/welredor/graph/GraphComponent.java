package org.welredor.graph;

import java.util.List;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public abstract class GraphComponent extends JPanel {

    /**
     * Graph.getNext scans these items for colors already in use.
     */
    public abstract List<GraphItem> getGraphItems();

    public abstract void addChangeListener(ChangeListener l);

    public abstract void removeChangeListener(ChangeListener l);

    public abstract void writeProperites(Properties props);

    public abstract void readProperties(Properties props);
}
