/*
 * Displays data-storage attributes as line items in a Swing panel over a time window that follows
 * the shared view time. Axes, border, legend and items are all GraphComponents, kept in one
 * ordered list and registered with a LineGraphLayout. The first item added replaces the lone
 * placeholder border with the full set of axes, border and legend, and removing the last item
 * restores the placeholder. Each view-time tick recomputes one value range with getRange, hands it
 * to every component and repaints. Display options flow through putProperty and getProperty and
 * are saved to and restored from Properties.
 */
package org.welredor.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.TreeSet;

import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.profile.UserProfileGroup;
import org.welredor.api.view.ViewTime;
import org.welredor.graph.parts.GraphBorder;
import org.welredor.graph.parts.GraphComponent;
import org.welredor.graph.parts.GraphLegend;
import org.welredor.graph.parts.LineGraphHorizontalAxis;
import org.welredor.graph.parts.LineGraphVerticalAxis;
import org.openide.util.WeakListeners;

/**
 * add(OldLineGraphItem), remove(OldLineGraphItem) and notifyComponentTimeShift are synchronized on
 * this instance, so an update pass cannot interleave with a component swap made by those two
 * methods; paintComponent and getGraphItems take no lock.
 */
public class OldLineGraph extends Graph {
    // properties
    public static final String PROP_VALUE_RANGE = "propValueRange";
    /**
     * No field backs this property: getProperty derives it from whether fixRange is null, and
     * putProperty only triggers a view refresh for it.
     */
    public static final String PROP_AUTO_VALUE_RANGE = "propAutoValueRange";
    /**
     * The stored value is in seconds as a Double, but the change event for it carries
     * milliseconds.
     */
    public static final String PROP_DISPLAY_TIME_RANGE = "propDisplayTimeRange";
    /**
     * While this is true, every view refresh overwrites the display window with the current
     * maximum time, which overrides both wheel zoom and a restored time range.
     */
    public static final String PROP_ALWAYS_DISPLAY_ALL_DATA = "propAlwaysDisplayAllData";  // always zoom to max data time
    public static final String PROP_FILL_GRAPH = "propFillGraph";
    /**
     * Passed to each item's fill call in paintComponent, and only used while PROP_FILL_GRAPH is
     * true.
     */
    public static final String PROP_ALPHA_PERCENTAGE = "propAlphaPercentage";
    
    /**
     * Order matters: updates and painting walk this list from the end, so the first entries are
     * drawn last and end up on top.
     */
    private ArrayList<GraphComponent> components = new ArrayList<GraphComponent>();
    /**
     * Keyed by createKey; a second item with the same key replaces the map entry while itemList
     * keeps both.
     */
    private final HashMap<String, OldLineGraphItem> itemMap = new HashMap<String, OldLineGraphItem>();
    private final ArrayList<OldLineGraphItem> itemList = new ArrayList<OldLineGraphItem>();
    /**
     * When null, getProperty reports the value range as automatic and returns a default of 0..15.
     */
    private Range fixRange = null; // the user could fix the range
    /**
     * Items and change events get this in milliseconds, so 15 seconds becomes a time range of
     * 0..15000.
     */
    private double sec = 15; // amount of visual seconds
    private boolean propFillGraph = true;
    private int propAlphaPercentage = 50;
    private boolean alwaysDisplayAllData = false;
    /**
     * Kept in a field because it is registered through WeakListeners, which holds it weakly;
     * without this strong reference the registration could be dropped.
     */
    private final PropertyChangeListener viewTimeListener = new ViewTimeListener();
    LineGraphLayout layoutMgr;
    /**
     * Registered directly, not weakly, under each item's data storage ID, so each add must be
     * paired with a remove on the same group.
     */
    private PropertyChangeListener userProfileListener = new UserProfileListener();
    private PropertyChangeListener profileRegistryListener = new ProfileRegistryListener();
    private final Stroke defaultStroke = new BasicStroke();
    private final MouseWheelZoom mouseWheelZoom = new MouseWheelZoom();

    /**
     * The add call below already runs a view refresh with no items, so getRange returns null on
     * that first pass.
     */
    public OldLineGraph() {
        super();
        setBackground(Color.WHITE);
        setLayout(new LineGraphLayout());
        add(new GraphBorder(), "graph");
        addMouseWheelListener(mouseWheelZoom);
        final UserProfileGroup.Registry registry = UserProfileGroup.getRegistry();
        registry.addPropertyChangeListener(WeakListeners.propertyChange(profileRegistryListener, registry));
        final ViewTime vt = ViewTime.getDefault();
        vt.addPropertyChangeListener(WeakListeners.propertyChange(viewTimeListener, vt));
    }

    /**
     * Adding the first item swaps the placeholder border for the axes, border and legend, then the
     * item is appended after them.
     */
    public synchronized final void add(OldLineGraphItem comp) {
        if (itemList.isEmpty()) {
            GraphComponent[] tmp = components.toArray(new GraphComponent[0]);
            for (GraphComponent r : tmp) {
                resetRemove(r);
            }
            initAdd(new LineGraphHorizontalAxis(this), "horizontal_axis");
            initAdd(new LineGraphVerticalAxis(this), "vertical_axis");
            initAdd(new GraphBorder(), "graph");
            initAdd(new GraphLegend(this), "legend");
        }
        // Each new item gets the current window in milliseconds, starting at 0.
        comp.setTimeRange(new Range(0, sec * 1000));
        itemMap.put(createKey(comp.getDataStorageID(), comp.getAttributeID()), comp);
        itemList.add(comp);
        // Two items from the same data storage register the listener twice under the same property
        // name.
        UserProfileGroup.getRegistry().getActivated().addPropertyChangeListener(String.valueOf(comp.getDataStorageID()), userProfileListener);
        add(comp, "graph");
    }

    /**
     * Registers the component, lays it out and forces a view refresh so the new data is drawn
     * without waiting for a time tick.
     */
    public final void add(GraphComponent comp, Object constraints) {
        initAdd(comp, constraints);
        fireStateChanged();
        doLayout();
        fireStateChanged();
        doLayout();
        ((ViewTimeListener) viewTimeListener).refreshViewState(); // if we add data than we want to fire a refresh even if the time was not ticking
    }

    /**
     * Registers a component without firing events, laying out or refreshing; callers do those
     * steps themselves.
     */
    private void initAdd(GraphComponent comp, Object constraints) {
        components.add(comp);
        layoutMgr.add(comp, constraints);
        addPropertyChangeListener(comp);
    }

    /**
     * Silent counterpart of initAdd, used when the whole component set is being rebuilt.
     */
    private void resetRemove(GraphComponent comp) {
        comp.removeNotify();
        removePropertyChangeListener(comp);
        layoutMgr.remove(comp);
        components.remove(comp);
    }

    /**
     * With one item left, every component is dropped and only a bare border is re-added before the
     * item itself is unregistered.
     */
    public synchronized final void remove(OldLineGraphItem comp) {
        if (itemList.size() == 1) {
            GraphComponent[] tmp = components.toArray(new GraphComponent[0]);
            for (GraphComponent r : tmp) {
                resetRemove(r);
            }
            initAdd(new GraphBorder(), "graph");
        }
        itemMap.remove(createKey(comp.getDataStorageID(), comp.getAttributeID()));
        itemList.remove(comp);
        UserProfileGroup.getRegistry().getActivated().removePropertyChangeListener(String.valueOf(comp.getDataStorageID()), userProfileListener);
        // When the last item was removed, resetRemove has already taken it out of components, so
        // this call repeats removeNotify and the list removal for it.
        remove((GraphComponent) comp);
    }

    /**
     * Unlike resetRemove, this fires a state change, re-lays out and refreshes the view.
     */
    public void remove(GraphComponent comp) {
        comp.removeNotify();
        removePropertyChangeListener(comp);
        components.remove(comp);
        layoutMgr.remove(comp);
        fireStateChanged();
        doLayout();
        ((ViewTimeListener) viewTimeListener).refreshViewState(); // if we remove a graph, we have to repaint too
    }

    private class ProfileRegistryListener implements PropertyChangeListener {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // On a group switch, the per-storage listeners move from the old group to the new one,
            // with a state change fired between the two loops.
            if (evt.getPropertyName().equals("propGroupActivated")) {
                for (OldLineGraphItem item : itemList) {
                    ((UserProfileGroup) evt.getOldValue()).removePropertyChangeListener(String.valueOf(item.getDataStorageID()), userProfileListener);
                }
                fireStateChanged();
                for (OldLineGraphItem item : itemList) {
                    ((UserProfileGroup) evt.getNewValue()).addPropertyChangeListener(String.valueOf(item.getDataStorageID()), userProfileListener);
                }
            }
        }
    }

    /**
     * Any change to a watched data storage entry in the active profile group simply fires a state
     * change.
     */
    private class UserProfileListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            fireStateChanged();
        }
    }

    /**
     * The constructor's call binds to this overload, so the layout lives only in layoutMgr and is
     * applied from doLayout.
     */
    public final void setLayout(LineGraphLayout mgr) {
        layoutMgr = mgr;
    }

    @Override
    public void doLayout() {
        super.doLayout();
        LineGraphLayout localLayoutMgr = layoutMgr;
        // layoutMgr is null until the constructor's setLayout call runs, so layout calls made
        // before that skip the custom layout.
        if (localLayoutMgr != null) {
            localLayoutMgr.layoutContainer(this);
        }
    }

    /**
     * Unknown keys and non-String keys are ignored; known keys are cast directly, so a value of
     * the wrong type throws ClassCastException.
     */
    @Override
    public void putProperty(Object key, Object value) {
        if (key instanceof String) {
            final String prop = (String) key;

            if (prop.equals(PROP_DISPLAY_TIME_RANGE)) {
                final double oldSec = sec;
                sec = (Double) value;
                // Clamps the window to at least one second, so 0.4 becomes 1.
                if (sec < 1) {
                    sec = 1;
                }
                doFirePropertyChange(PROP_DISPLAY_TIME_RANGE, oldSec * 1000, sec * 1000);
                repaint();
                // Returning here skips refreshViewState, which itself calls putProperty with this
                // key when alwaysDisplayAllData is set; falling through would recurse.
                return;
            } else if (prop.equals(PROP_ALWAYS_DISPLAY_ALL_DATA)) {
                alwaysDisplayAllData = (Boolean) value;
            } else if (prop.equals(PROP_VALUE_RANGE)) {
                final Range oldRange = fixRange;
                fixRange = (Range) value;
                doFirePropertyChange(PROP_VALUE_RANGE, oldRange, fixRange);
            } else if (prop.equals(PROP_FILL_GRAPH)) {
                // Arguments are evaluated left to right, so the old value is read before the
                // assignment stores the new one.
                doFirePropertyChange(PROP_FILL_GRAPH, propFillGraph, propFillGraph = (Boolean) value);
            } else if (prop.equals(PROP_ALPHA_PERCENTAGE)) {
                doFirePropertyChange(PROP_ALPHA_PERCENTAGE, propAlphaPercentage, propAlphaPercentage = (Integer) value);
            }
            ((ViewTimeListener) viewTimeListener).refreshViewState();
        }

    }

    @Override
    public Object getProperty(Object key) {
        if (key instanceof String) {
            final String prop = (String) key;

            if (prop.equals(PROP_VALUE_RANGE)) {
                // With no fixed range, a default of 0..15 is returned, so this property is never
                // null.
                return fixRange != null ? fixRange : new Range(0, 15);
            } else if (prop.equals(PROP_AUTO_VALUE_RANGE)) {
                return fixRange == null;
            } else if (prop.equals(PROP_DISPLAY_TIME_RANGE)) {
                return sec;
            } else if (prop.equals(PROP_ALWAYS_DISPLAY_ALL_DATA)) {
                return alwaysDisplayAllData;
            } else if (prop.equals(PROP_FILL_GRAPH)) {
                return propFillGraph;
            } else if (prop.equals(PROP_ALPHA_PERCENTAGE)) {
                return propAlphaPercentage;
            }
        }
        return null;
    }

    /**
     * Builds the automatic value range from the items' attribute descriptors, padded and rounded
     * for the vertical axis, or returns null when no item has data.
     */
    public Range getRange() {
        Range range = null;
        Iterator<OldLineGraphItem> itemIterator = itemMap.values().iterator();
        while (itemIterator.hasNext()) {
            final OldLineGraphItem item = itemIterator.next();

            DataStorage.AttributeDescriptor attr = item.getAttributeDescriptor();
            // The first item with a non-empty descriptor seeds the range; items before it had no
            // usable data.
            if (attr != null && !attr.isEmpty()) {
                range = new Range(attr.getMinVal(), attr.getMaxVal());
                break;
            }
        }
        if (range == null) {
            return range;
        }

        // Continues the same iterator, so only items after the seed are merged.
        while (itemIterator.hasNext()) {
            final OldLineGraphItem item = itemIterator.next();
            range.merge(item.getAttributeDescriptor());
        }
        // to avoid an empty range
        if (range != null && range.getSize() == 0) {
            // A flat range is widened by one unit on each side, for example 5..5 becomes 4..6.
            return new Range(range.min - 1, range.max + 1);
        }
        // Pads the range by 5% of its size on each side.
        Range extendedRange = new Range(range.min - range.size * 0.05, range.max +
                (range.size * 0.05));
        // Padding may not push a non-negative range below 0 or a non-positive range above 0. For
        // data 0..37 the padded bounds are -1.85..38.85, and the lower bound is pulled to 0.
        range.merge(range.min >= 0 && extendedRange.min < 0 ? 0: extendedRange.min, // if the range.min >= 0 we want to grab 0 if possible
                range.max <= 0 && extendedRange.max > 0 ? 0 : extendedRange.max);
        // Whole-number bounds: 0..38.85 becomes 0..39.
        range = new Range(Math.floor(range.min), Math.ceil(range.max));
        // round the upper bound so the vertical axis lines get whole-number steps
        int yAxisLineNumber = 6;
        // For 0..39, the step is ceil(39 / 5) = 8; four steps reach 32 and five reach 40, and
        // since 39 is above 32 the range becomes 0..40.
        if (range.size >= yAxisLineNumber - 1) {
            double valStep = range.size / (yAxisLineNumber - 1);
            valStep = Math.ceil(valStep);
            double maxRange1 = range.min + valStep * (yAxisLineNumber - 1);
            double maxRange2 = range.min + valStep * (yAxisLineNumber - 2);
            range = new Range(range.min, range.max <= maxRange2 ? maxRange2 : maxRange1);
        }

        return range;
    }

    /**
     * Uses the default stroke and the color from getNext().
     */
    @Override
    public void addDataStorageAttribute(long dataStorageID, int attrID) {
        addDataStorageAttribute(dataStorageID, attrID, defaultStroke, getNext());
    }

    @Override
    public void addDataStorageAttribute(long dataStorageID, int attributeID, Stroke s, Color c) {
        add(new OldLineGraphItem(dataStorageID, attributeID, s, c));
    }

    /**
     * Looks the item up by its composite key and removes it.
     */
    @Override
    public void removeDataStorageAttribute(long dataStorageID, int attributeID) {
        OldLineGraphItem item = itemMap.get(createKey(dataStorageID, attributeID));
        remove(item);
    }

    /**
     * Returns items ordered by name. Items that share a name collapse into one entry, the one
     * added last.
     */
    @Override
    public List<GraphItem> getGraphItems() {
        final ArrayList<GraphItem> ret = new ArrayList<GraphItem>();
        if (itemList.isEmpty()) {
            return ret;
        }
        final HashMap<String, OldLineGraphItem> itemName2Instance = new HashMap<String, OldLineGraphItem>();
        final TreeSet<String> sortedNames = new TreeSet<String>();
        Iterator<OldLineGraphItem> itr = itemList.iterator();
        while (itr.hasNext()) {
            final OldLineGraphItem item = itr.next();
            itemName2Instance.put(item.getName(), item);
            sortedNames.add(item.getName());
        }
        final Iterator<String> keys = sortedNames.iterator();
        while (keys.hasNext()) {
            ret.add(itemName2Instance.get(keys.next()));
        }
        return ret;
    }

    @Override
    public GraphItem getGraphItem(long dataStorageID, int attributeID) {
        return itemMap.get(createKey(dataStorageID, attributeID));
    }

    /**
     * Data storage 42 with attribute 3 gives the key "42-3".
     */
    String createKey(long dataStorageID, long attributeID) {
        return dataStorageID + "-" + attributeID;
    }

    /**
     * Computes the value range once and passes it to every component with 0 as the start time,
     * even when it is null.
     */
    synchronized void notifyComponentTimeShift(long viewTime, long maxTime) {
        Range v = getRange();
        final ListIterator<GraphComponent> itr = components.listIterator(components.size());
        while (itr.hasPrevious()) {
            final GraphComponent comp = itr.previous();
            comp.update(viewTime, v, 0L, maxTime);
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Paints in reverse insertion order, so items go down first and the axes added first are
        // drawn last.
        final ListIterator<GraphComponent> itr = components.listIterator(components.size());
        while (itr.hasPrevious()) {
            final GraphComponent comp = itr.previous();
            comp.paint(g2);
        }
        // Fills are drawn after all components, so they cover axes and legend where they overlap.
        if (propFillGraph) {
            Iterator<OldLineGraphItem> itrItem = itemList.iterator();
            while (itrItem.hasNext()) {
                (itrItem.next()).fill(g2, propAlphaPercentage);
            }
        }
    }

    public void clear() {
        // Iterates over a copy because remove changes itemList during the loop.
        Iterator<OldLineGraphItem> itr = new ArrayList<OldLineGraphItem>(this.itemList).iterator();
        while (itr.hasNext()) {
            remove(itr.next());
        }
        // set defaults
        fixRange = null; // the user could fix the range
        sec = 15; // amount of visual seconds
        // Defaults are restored directly, without change events or a view refresh.
        propFillGraph = true;
        propAlphaPercentage = 50;
        alwaysDisplayAllData = false;
    }

    /**
     * Writes options and items as strings; the value range is written as "min;max" only when it is
     * fixed.
     */
    @Override
    public void writeProperties(Properties p) {
        p.setProperty(OldLineGraph.PROP_ALWAYS_DISPLAY_ALL_DATA, String.valueOf(getProperty(PROP_ALWAYS_DISPLAY_ALL_DATA)));
        p.setProperty(OldLineGraph.PROP_DISPLAY_TIME_RANGE, String.valueOf(getProperty(PROP_DISPLAY_TIME_RANGE)));
        boolean state = (Boolean) getProperty(PROP_AUTO_VALUE_RANGE);
        Range minMax = (Range) getProperty(OldLineGraph.PROP_VALUE_RANGE);
        p.setProperty(OldLineGraph.PROP_AUTO_VALUE_RANGE, String.valueOf(state));
        if (!state && minMax != null) {
            p.setProperty(OldLineGraph.PROP_VALUE_RANGE, String.valueOf(minMax.min) + ";" + String.valueOf(minMax.max));
        }
        p.setProperty(OldLineGraph.PROP_FILL_GRAPH, String.valueOf(getProperty(PROP_FILL_GRAPH)));
        p.setProperty(OldLineGraph.PROP_ALPHA_PERCENTAGE, String.valueOf(getProperty(PROP_ALPHA_PERCENTAGE)));
        final Collection<GraphItem> graphItems = getGraphItems();
        int i = 0;
        // Items are numbered item_0, item_1 and so on in name order, each as
        // "storageID;attributeID;rgb".
        for (GraphItem item : graphItems) {
            p.setProperty("item_" + i++, String.valueOf(item.getDataStorageID()) +
                    ";" + String.valueOf(item.getAttributeID()) + ";" +
                    String.valueOf(((OldLineGraphItem) item).getColor().getRGB()));
        }
    }

    @Override
    public void readProperties(Properties p) {
        // Clears all current items and options first, so the graph afterward reflects only what is
        // in p.
        clear();
        final ArrayList<String> list = new ArrayList<String>(p.stringPropertyNames());
        // Keys are sorted as strings, so item_10 is added before item_2.
        Collections.sort(list);

        for (String key : list) {
            if (key.startsWith("item_")) {
                String[] item = p.getProperty(key).split(";");
                if (item.length == 3) {
                    // The third field is the packed ARGB integer written by writeProperties.
                    // Two-field entries get the default stroke and next color, other shapes are
                    // skipped, and non-numeric fields throw NumberFormatException.
                    addDataStorageAttribute(Long.valueOf(item[0]), Integer.valueOf(item[1]), new BasicStroke(), new Color(Integer.valueOf(item[2])));
                } else if (item.length == 2) {
                    addDataStorageAttribute(Long.valueOf(item[0]), Integer.valueOf(item[1]));
                }
            }
        }

        String val = null;
        val = p.getProperty(OldLineGraph.PROP_ALWAYS_DISPLAY_ALL_DATA);
        if (val != null) {
            boolean state = Boolean.parseBoolean(val);
            putProperty(OldLineGraph.PROP_ALWAYS_DISPLAY_ALL_DATA, state);
            // A saved time range is applied only when always-display-all is off, since a refresh
            // would overwrite it anyway.
            if (!state) {
                String vr = p.getProperty(OldLineGraph.PROP_DISPLAY_TIME_RANGE);
                if (vr != null) {
                    putProperty(OldLineGraph.PROP_DISPLAY_TIME_RANGE, Double.valueOf(vr));
                }
            }
        }

        val = p.getProperty(OldLineGraph.PROP_AUTO_VALUE_RANGE);
        if (val != null) {
            boolean state = Boolean.parseBoolean(val);
            putProperty(OldLineGraph.PROP_AUTO_VALUE_RANGE, state);
            if (state) {
                // An automatic range is restored by clearing fixRange with null.
                putProperty(OldLineGraph.PROP_VALUE_RANGE, (Range) null);
            } else {
                String vr = p.getProperty(OldLineGraph.PROP_VALUE_RANGE);
                if (vr != null) {
                    final String[] minMax = vr.split(";");
                    // A fixed range is restored only from a value with exactly two ";" parts;
                    // other shapes are ignored.
                    if (minMax.length == 2) {
                        putProperty(OldLineGraph.PROP_VALUE_RANGE,
                                new Range(Double.valueOf(minMax[0]), Double.valueOf(minMax[1])));
                    }
                }
            }
        }

        val = p.getProperty(OldLineGraph.PROP_FILL_GRAPH);
        if (val != null) {
            putProperty(OldLineGraph.PROP_FILL_GRAPH, Boolean.parseBoolean(val));
        }
        
        val = p.getProperty(OldLineGraph.PROP_ALPHA_PERCENTAGE);
        if (val != null) {
            // A non-numeric value throws NumberFormatException.
            putProperty(OldLineGraph.PROP_ALPHA_PERCENTAGE, Integer.valueOf(val));
        }
    }

    private class ViewTimeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("viewTimeChanged")) {
                // Time ticks are ignored while no items exist; the new value is taken from the
                // event and the maximum time from its source.
                if (!itemList.isEmpty()) {
                    refreshViewState((Long) evt.getNewValue(), ((ViewTime) evt.getSource()).getMaxTime());//if there is no graph item than we can skip this time shift
                }
            } else if (evt.getPropertyName().equals("viewTimeReset")) {
                // nothing to stop here
            }
        }

        /**
         * Refreshes using the current times of the default ViewTime.
         */
        public void refreshViewState() {
            final ViewTime vt = ViewTime.getDefault();
            refreshViewState(vt.getViewTime(), vt.getMaxTime());
        }

        public void refreshViewState(long viewTime, long maxTime) {
            if (alwaysDisplayAllData) {
                // Converts the maximum time from milliseconds to seconds, so 90000 becomes 90.0.
                OldLineGraph.this.putProperty(PROP_DISPLAY_TIME_RANGE, maxTime / 1000D);
            }
            notifyComponentTimeShift(viewTime, maxTime);
        }
    }

    private class MouseWheelZoom extends MouseAdapter {

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            // A positive rotation widens the window by 20% (15 s to 18 s); any other value,
            // including 0, narrows it to 80% (15 s to 12 s). This only repaints, with no view
            // refresh.
            if (e.getWheelRotation() > 0) {
                OldLineGraph.this.putProperty(PROP_DISPLAY_TIME_RANGE, (Double) OldLineGraph.this.getProperty(PROP_DISPLAY_TIME_RANGE) * 1.2);
            } else {
                OldLineGraph.this.putProperty(PROP_DISPLAY_TIME_RANGE, (Double) OldLineGraph.this.getProperty(PROP_DISPLAY_TIME_RANGE) * 0.8);
            }
        }
    }
}
