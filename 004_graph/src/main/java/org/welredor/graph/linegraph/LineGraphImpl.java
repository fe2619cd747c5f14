package org.welredor.graph.linegraph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.welredor.api.profile.UserProfileGroup;
import org.welredor.api.view.JHierarchyRegisteringSupport;
import org.welredor.api.view.JProfileRegistryListener;
import org.welredor.api.view.JUserProfileListener;
import org.welredor.api.view.JViewTimeListener;
import org.welredor.api.view.ViewTime;
import org.welredor.graph.GraphItem;
import org.welredor.graph.LineGraph;
import org.welredor.graph.LineGraphItem;
import org.welredor.graph.Range;

public class LineGraphImpl extends LineGraph {

    private LineContext context = null;
    private Range fixRange = null;
    /**
     * Visible time span in seconds.
     */
    private double sec = 15;
    // normally this is set to true. 
    // If true, the graph is filled using given alpha value
    private boolean propFillGraph = true;
    // if true cross (x) are painted over table
    private boolean propPaintCross = false;
    // specifies alpha parameter when painting color over graphs
    private int propAlphaPercentage = 50;
    /*
     * TRUE - current time display and full history is available
     * FALSE - duration can be passed by user
     */
    private boolean alwaysDisplayAllData = false;
    /*
     * List of elements within line graph regardless of type of element. At this 
     * level only propery postion is manipulated and set.
     */
    private final ArrayList<PartLineGraphComponent> components = new ArrayList<>();
    /*
     * Line layout manager is responsible for setting sizes of components 
     * inside given parent.
     */
    private LinelLayoutManager layoutMgr;
    /*
     * internal line graph items
     */
    private ItemStorage items = new ItemStorage();
    private ColorGenerator colorGenerator = new ColorGenerator();
    private final JHierarchyRegisteringSupport registrySupport;
    private PropertyChangeListener userProfileListener = new UserProfileListener();
    private final MouseWheelZoom mouseWheelZoom = new MouseWheelZoom();

    public LineGraphImpl() {
        // background
        setBackground(Color.WHITE);

        // layout
        setLayout(new LinelLayoutManager());

        // elements of line graph
        addGraphPart(new PartLineLegend(this), "legend");
        addGraphPart(new PartLineHorizontalAxis(this), "horizontal_axis");
        addGraphPart(new PartLineVerticalAxis(this), "vertical_axis");
        addGraphPart(new PartLineBorder(), "graph");

        // mouse wheel zoom
        addMouseWheelListener(mouseWheelZoom);

        // make sure that there always will be some context available
        context = new LineContext(this);
        // The default span sec = 15 gives a time range of 0..15000 ms, present before any view
        // time event arrives.
        context.setTimeRange(new Range(0, sec * 1000));

        // profiles and view time listeners
        registrySupport = new JHierarchyRegisteringSupport(this);
        registrySupport.add(new ViewTimeListener());
        registrySupport.add(new ProfileRegistryListener());
        registrySupport.add(new UserProfileListener());
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Listeners are registered only while the component is displayable, and are removed before
        // super.removeNotify.
        registrySupport.componentAddNotify();
    }

    @Override
    public void removeNotify() {
        registrySupport.componentRemoveNotify();
        super.removeNotify();
    }

    //--------------------------------------------------------------------------
    // Part of layout
    //--------------------------------------------------------------------------
    private void addGraphPart(PartLineGraphComponent comp, Object constraints) {
        components.add(comp);
        layoutMgr.add(comp, constraints);

    }

    //--------------------------------------------------------------------------
    // Operation with internal value container
    //--------------------------------------------------------------------------
    public final void add(LineGraphItemImpl item) {
        // Parts get needRepaint(null) when the graph leaves the empty state, before the item is
        // stored. remove does the same when the graph becomes empty.
        if (items.isEmpty()) {
            restartParts();
        }
        items.add(item);
        item.addNotify();
        layoutMgr.add(item);
        // The listener is keyed by the data storage ID as a string, and UserProfileListener parses
        // that name back with Long.parseLong. It goes on the currently activated group;
        // ProfileRegistryListener moves it when the group switches.
        UserProfileGroup.getRegistry().getActivated().addPropertyChangeListener(String.valueOf(item.getDataStorageID()), userProfileListener);
        fireStateChanged();
    }

    public final void remove(LineGraphItemImpl item) {
        if (item != null && items.remove(item)) {
            item.removeNotify();

            if (items.isEmpty()) {
                restartParts();
            }

            layoutMgr.remove(item);
            UserProfileGroup.getRegistry().getActivated().removePropertyChangeListener(String.valueOf(item.getDataStorageID()), userProfileListener);
            fireStateChanged();
        }
    }

    /**
     * The parts drop what they built, so the next refresh builds them from the items anew.
     */
    private void restartParts() {
        for (PartLineGraphComponent comp : components) {
            comp.needRepaint(null);
        }
    }

    //--------------------------------------------------------------------------
    // Layout only overwritten
    //--------------------------------------------------------------------------
    public final void setLayout(LinelLayoutManager mgr) {
        // Only stores the manager. This overload does not call Container.setLayout, so layoutMgr
        // is driven explicitly from refreshViewState. It must run before addGraphPart, which adds
        // parts to layoutMgr.
        layoutMgr = mgr;
    }

    @Override
    public void doLayout() {
        super.doLayout();

        // layoutMgr is null until setLayout(LinelLayoutManager) runs in the constructor, and
        // refreshViewState dereferences it, so a layout pass before then only does the Swing
        // layout.
        LinelLayoutManager localLayoutMgr = layoutMgr; // may be accessed before it is initialized

        if (localLayoutMgr != null) {
            refreshViewState();
        }
    }

    //--------------------------------------------------------------------------
    // Properties
    //--------------------------------------------------------------------------
    @Override
    public void putProperty(Object key, Object value) {

        if (key instanceof String) {

            String prop = (String) key;

            if (prop.equals("propDisplayTimeRange")) {
                // The value must be a Double; null or another type throws. Spans below 1 s are
                // raised to 1 s. The span is kept in seconds and the context in ms, so 2.5 gives
                // 0..2500.
                sec = (Double) value;

                if (sec < 1) {
                    sec = 1;
                }

                context.setTimeRange(new Range(0, sec * 1000));
            } else if (prop.equals("propAlwaysDisplayAllData")) {
                alwaysDisplayAllData = (Boolean) value;

                // Whether the option is turned on or off, the span is set to the current maximum
                // time in seconds. The recursive call already refreshes, hence the return.
                putProperty("propDisplayTimeRange", context.getMaxTime() / 1000.0);

                return;
            } else if (prop.equals("propValueRange")) {
                // null selects the automatic range in getRange.
                fixRange = (Range) value;
            } else if (prop.equals("propFillGraph")) {
                propFillGraph = (Boolean) value;
            } else if (prop.equals("propAlphaPercentage")) {
                propAlphaPercentage = (Integer) value;
            }

            // Every string key reaches this refresh, including keys without a branch such as
            // propAutoValueRange. Non-string keys are ignored.
            refreshViewState();
        }
    }

    @Override
    public Object getProperty(Object key) {
        if (key instanceof String) {
            String prop = (String) key;

            if (prop.equals("propValueRange")) {
                // In automatic mode a placeholder 0..15 is reported, not the range actually drawn.
                return fixRange != null ? fixRange : new Range(0, 15);
            } else if (prop.equals("propAutoValueRange")) {
                return fixRange == null;
            } else if (prop.equals("propDisplayTimeRange")) {
                return sec;
            } else if (prop.equals("propAlwaysDisplayAllData")) {
                return alwaysDisplayAllData;
            } else if (prop.equals("propFillGraph")) {
                return propFillGraph;
            } else if (prop.equals("propAlphaPercentage")) {
                return propAlphaPercentage;
            }
        }

        return null;
    }

    //--------------------------------------------------------------------------
    // Helper methods
    //--------------------------------------------------------------------------
    public Range getRange() {

        // A fixed range is returned as set, without padding or alignment.
        if (fixRange != null) {
            return fixRange;
        }

        Range range = null;

        // Merges the value range of every item. With no items and no fixed range the method
        // returns null.
        for (LineGraphItemImpl item : items.getList()) {
            if (range == null) {
                range = item.getValueRange();
            } else {
                range.merge(item.getValueRange());
            }
        }

        if (range == null) {
            return range;
        }

        // A flat range has no size to pad, so it becomes min - 1 .. max + 1, e.g. 4..4 gives 3..5.
        // Below, padding that would cross zero stops at zero: data 0.5..20.5 pads to -0.5..21.5,
        // and the merge makes it 0..21.5.
        if (range != null && range.getSize() == 0) {
            return new Range(range.min - 1, range.max + 1);
        }

        // By default graph dimensions should extend data size with some "gap"
        Range extendedRange = new Range(range.min - range.size * 0.05, range.max + range.size * 0.05);

        // make sure 0 line is not omitted
        range.merge(range.min >= 0 && extendedRange.min < 0 ? 0 : extendedRange.min,
                range.max <= 0 && extendedRange.max > 0 ? 0 : extendedRange.max);

        // align range to integer number
        range = new Range(Math.floor(range.min), Math.ceil(range.max));

        // align the range to a fixed number of y axis lines
        final int yAxisLineNumber = 6;
        // Worked example for data 2..9: size 7 is padded by 5 % to 1.65..9.35, which does not
        // cross zero, and is rounded out to 1..10 (size 9). valStep = ceil(9 / 5) = 2, so
        // maxRange1 = 11 and maxRange2 = 9. Max 10 exceeds 9, giving 1..11 with six lines at 1, 3,
        // 5, 7, 9 and 11. A range narrower than 5 after rounding keeps its rounded bounds.
        if (range.size >= (yAxisLineNumber - 1)) {

            // calculat step value for fixed y axis lines
            double valStep = range.size / (yAxisLineNumber - 1);

            // align step value to integer
            valStep = Math.ceil(valStep);

            // align min and max that more or less even amount of space exists 
            // around graph
            double maxRange1 = range.min + valStep * (yAxisLineNumber - 1);
            double maxRange2 = range.min + valStep * (yAxisLineNumber - 2);
            range = new Range(range.min, range.max <= maxRange2 ? maxRange2 : maxRange1);
        }

        return range;
    }

    //--------------------------------------------------------------------------
    // Request about properties and details
    //--------------------------------------------------------------------------
    @Override
    public LineGraphItem addDataStorageAttribute(long dataStorageID, int attrID) {
        return addDataStorageAttribute(dataStorageID, attrID, colorGenerator.getNextColor(items.getList()));
    }

    public LineGraphItem addDataStorageAttribute(long dataStorageID, int attributeID, Color c) {
        LineGraphItemImpl item = new LineGraphItemImpl(dataStorageID, attributeID, c);
        add(item);
        return item;
    }

    @Override
    public void removeDataStorageAttribute(long dataStorageID, int attributeID) {
        remove(items.get(dataStorageID, attributeID));
    }

    @Override
    public List<GraphItem> getGraphItems() {
        ArrayList<GraphItem> ret = new ArrayList<>();

        if (items.isEmpty()) {
            return ret;
        }

        // Items come back sorted by name. Items sharing a name collapse to one, the last in list
        // order.
        HashMap<String, LineGraphItemImpl> itemName2Instance = new HashMap<>();
        TreeSet<String> sortedNames = new TreeSet<>();

        for (LineGraphItemImpl item : items.getList()) {
            itemName2Instance.put(item.getName(), item);
            sortedNames.add(item.getName());
        }

        Iterator<String> keys = sortedNames.iterator();
        while (keys.hasNext()) {
            ret.add(itemName2Instance.get(keys.next()));
        }

        return ret;
    }

    /*
     * Returns the item associated with given data storage and attribute, or
     * null if there is none.
     */
    @Override
    public LineGraphItem getGraphItem(long dataStorageID, int attributeID) {
        return items.get(dataStorageID, attributeID);
    }

    //--------------------------------------------------------------------------
    // Painting        
    //--------------------------------------------------------------------------
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // first paint each line
        for (int i = 0; i < items.getSize(); i++) {
            try {
                items.get(i).paint(g2);
            } catch (RuntimeException ex) {
            }
        }

        // then paint graph parts
        for (int i = 0; i < components.size(); i++) {
            try {
                components.get(i).paint(g2);
            } catch (RuntimeException ex) {
            }
        }

        // paint fill
        if (propFillGraph) {
            ArrayList<LineGraphItemImpl> list = items.getList();
            for (int i = 0; i < list.size(); i++) {
                try {
                    list.get(i).fill(g2, propAlphaPercentage);
                } catch (RuntimeException ex) {
                }
            }
        }

        if (propPaintCross) {
            for (int i = 0; i < items.getSize(); i++) {
                try {
                    items.get(i).paintCross(g2);
                } catch (RuntimeException ex) {
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    // States management
    //--------------------------------------------------------------------------
    public void clear() {
        // Resets the fields to their initial values. Each item goes through remove, which
        // refreshes; propPaintCross is kept.
        for (LineGraphItemImpl item : new ArrayList<>(items.getList())) {
            remove(item);
        }
        fixRange = null;
        sec = 15;
        propFillGraph = true;
        propAlphaPercentage = 50;
        alwaysDisplayAllData = false;
    }

    @Override
    public void writeProperties(Properties p) {

        p.setProperty("propAlwaysDisplayAllData", String.valueOf(getProperty("propAlwaysDisplayAllData")));
        p.setProperty("propDisplayTimeRange", String.valueOf(getProperty("propDisplayTimeRange")));

        boolean state = (Boolean) getProperty("propAutoValueRange");

        Range minMax = (Range) getProperty("propValueRange");
        p.setProperty("propAutoValueRange", String.valueOf(state));

        // The fixed range is written only when automatic range is off, as "min;max".
        if (!state && minMax != null) {
            p.setProperty("propValueRange", String.valueOf(minMax.min) + ";" + String.valueOf(minMax.max));
        }

        p.setProperty("propFillGraph", String.valueOf(getProperty("propFillGraph")));
        p.setProperty("propAlphaPercentage", String.valueOf(getProperty("propAlphaPercentage")));

        // line items        
        int i = 0;
        for (LineGraphItemImpl item : items.getList()) {
            // Each item becomes item_N = "dataStorageID;attributeID;RGB", with N counting from 0
            // in list order.
            p.setProperty("item_" + i++, String.valueOf(item.getDataStorageID())
                    + ";" + String.valueOf(item.getAttributeID())
                    + ";" + String.valueOf(item.getColor().getRGB()));
        }
    }

    @Override
    public void readProperties(Properties p) {
        // Resets properties and items first, so keys absent from p fall back to defaults.
        clear();

        // 1. read data items
        // make list of keys in sorted order so items are added in a stable order
        ArrayList<String> list = new ArrayList<>(p.stringPropertyNames());
        Collections.sort(list);

        // add all items in sorted order
        for (String key : list) {
            if (key.startsWith("item_")) {
                String[] item = p.getProperty(key).split(";");

                // Three fields restore the saved color. Two fields take the next free palette
                // color. Any other field count is skipped. Non-numeric fields throw
                // NumberFormatException.
                if (item.length == 3) {
                    // new format
                    addDataStorageAttribute(Long.valueOf(item[0]), Integer.valueOf(item[1]), new Color(Integer.parseInt(item[2])));
                } else if (item.length == 2) {
                    // old format - fallback
                    addDataStorageAttribute(Long.valueOf(item[0]), Integer.valueOf(item[1]));
                }
            }
        }

        String val = null;

        // 1. Read change display time range
        val = p.getProperty("propAlwaysDisplayAllData");
        if (val != null) {
            boolean state = Boolean.parseBoolean(val);
            putProperty("propAlwaysDisplayAllData", state);

            // apply other properites only if always display all data option is turned off
            if (!state) {
                // While all data is shown, the span follows the maximum time, and
                // refreshViewState(long, long) would overwrite a stored span anyway.
                String vr = p.getProperty("propDisplayTimeRange");
                if (vr != null) {
                    putProperty("propDisplayTimeRange", Double.valueOf(vr));
                }
            }
        }
        // end of 1. Read change display time range

        // 2. Read value range setup
        val = p.getProperty("propAutoValueRange");
        if (val != null) {
            boolean state = Boolean.parseBoolean(val);
            // propAutoValueRange has no branch in putProperty, so only the refresh runs. The mode
            // is carried by whether propValueRange is null.
            putProperty("propAutoValueRange", state);

            // apply other properties only if auto update is turned off
            if (state) {
                putProperty("propValueRange", (Range) null);
            } // apply initial value only if auto update is turned off
            else {
                String vr = p.getProperty("propValueRange");
                if (vr != null) {
                    String[] minMax = vr.split(";");

                    // A malformed range leaves the range automatic, because clear() has reset
                    // fixRange to null.
                    if (minMax.length == 2) {
                        putProperty("propValueRange", new Range(Double.valueOf(minMax[0]), Double.valueOf(minMax[1])));
                    }
                }
            }
        }
        // end of 2. Read value range setup

        // 3. Fill graph
        val = p.getProperty("propFillGraph");
        if (val != null) {
            putProperty("propFillGraph", Boolean.parseBoolean(val));
        }

        // 4. Alpha percentage
        val = p.getProperty("propAlphaPercentage");
        if (val != null) {
            putProperty("propAlphaPercentage", Integer.valueOf(val));
        }
    }

    //--------------------------------------------------------------------------
    // Refresh
    //--------------------------------------------------------------------------
    public void refreshViewState(long viewTime, long maxTime) {
        // With all data shown, the span follows maxTime on every view time change, which also
        // replaces any span set with the mouse wheel.
        if (alwaysDisplayAllData) {
            // display the whole available time range
            putProperty("propDisplayTimeRange", maxTime / 1000.0);
        }

        context.setTime(viewTime, 0, maxTime);

        refreshViewState();
    }

    /**
     * The value range is set in the context before layout, and the canvas size before items and
     * parts are told to repaint. Failures are isolated per element, as in painting.
     */
    public void refreshViewState() {
        context.setValueRange(getRange());
        context.setCanvasSize(layoutMgr.layoutContainer(this, context));

        for (int i = items.getSize() - 1; i >= 0; i--) {
            try {
                items.get(i).needRepaint(context);
            } catch (RuntimeException ex) {
            }
        }

        for (int i = components.size() - 1; i >= 0; i--) {
            try {
                components.get(i).needRepaint(context);
            } catch (RuntimeException ex) {
            }
        }

        repaint();
    }

    //--------------------------------------------------------------------------
    // Private classes
    //--------------------------------------------------------------------------
    private class ViewTimeListener extends JViewTimeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("viewTimeChanged")) {

                if (!items.isEmpty()) {
                    // Skipped while the graph is empty.
                    refreshViewState((Long) evt.getNewValue(), ((ViewTime) evt.getSource()).getMaxTime());
                }
            } else if (evt.getPropertyName().equals("viewTimeReset")) {
                System.out.println("");
            }
        }

        @Override
        public void registerListener() {
            super.registerListener();
            ViewTime vt = ViewTime.getDefault();
            // Refreshes once on registration, so the graph shows the current view time without
            // waiting for an event.
            refreshViewState(vt.getViewTime(), vt.getMaxTime());
        }
    }

    @Override
    protected void fireStateChanged() {
        super.fireStateChanged();
        ViewTime vt = ViewTime.getDefault();
        // Always refreshes against the default ViewTime; add, remove and profile changes rely on
        // this.
        refreshViewState(vt.getViewTime(), vt.getMaxTime());
    }

    private class ProfileRegistryListener extends JProfileRegistryListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            // Each item's listener comes off the old group before the refresh and goes onto the
            // new group after it.
            if (evt.getPropertyName().equals("propGroupActivated")) {

                // profile group has been deactivated
                for (LineGraphItemImpl item : items.getList()) {
                    ((UserProfileGroup) evt.getOldValue()).removePropertyChangeListener(String.valueOf(item.getDataStorageID()), userProfileListener);
                }

                // because items are switched some states of graph has to be updated; the parts
                // start again, as the items may have other names
                restartParts();
                fireStateChanged();

                // profile group has been activated
                for (LineGraphItemImpl item : items.getList()) {
                    ((UserProfileGroup) evt.getNewValue()).addPropertyChangeListener(String.valueOf(item.getDataStorageID()), userProfileListener);
                }
            }
        }
    }

    private class UserProfileListener extends JUserProfileListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Property names here are data storage IDs registered by add. A change refreshes the
            // graph only if some item still shows that storage.
            long dataStorageID = Long.parseLong(evt.getPropertyName());

            for (LineGraphItemImpl item : items.getList()) {

                if (dataStorageID == item.getDataStorageID()) {
                    // the parts start again, as the items may have other names
                    restartParts();
                    LineGraphImpl.this.fireStateChanged();
                    return;
                }
            }
        }
    }

    private class MouseWheelZoom extends MouseAdapter {

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {

            if (e.getWheelRotation() > 0) {
                // Positive rotation widens the span by 20 %, otherwise it narrows by 20 %: 15 s
                // becomes 18 s or 12 s. putProperty keeps it at 1 s or more.
                putProperty("propDisplayTimeRange", (Double) getProperty("propDisplayTimeRange") * 1.2);
            } else {
                putProperty("propDisplayTimeRange", (Double) getProperty("propDisplayTimeRange") * 0.8);
            }
        }
    }

    private static class ItemStorage {

        // instance that is used for operation where there is need to check whether
        // an item with given data storage and attribute exists.
        private final HashMap<String, LineGraphItemImpl> itemMap = new HashMap<>();
        // instance that is used for any kind of data access related to graph 
        // behavior
        private final ArrayList<LineGraphItemImpl> itemList = new ArrayList<>();

        private String createKey(long dataStorageID, long attributeID) {
            // The key is "id-attr", e.g. 12 and 3 give "12-3". The map serves lookups; the list
            // keeps insertion order for painting and saving.
            return dataStorageID + "-" + attributeID;
        }

        public boolean isEmpty() {
            return itemList.isEmpty();
        }

        public ArrayList<LineGraphItemImpl> getList() {
            return itemList;
        }

        public int getSize() {
            return itemList.size();
        }

        public LineGraphItemImpl get(int index) {
            return itemList.get(index);
        }

        public void add(LineGraphItemImpl item) {
            itemMap.put(createKey(item.getDataStorageID(), item.getAttributeID()), item);
            itemList.add(item);
        }

        public LineGraphItemImpl get(long dataStorageID, int attributeID) {
            return itemMap.get(createKey(dataStorageID, attributeID));
        }

        private boolean remove(LineGraphItemImpl item) {
            itemMap.remove(createKey(item.getDataStorageID(), item.getAttributeID()));
            return itemList.remove(item);
        }

        private void clear() {
            itemList.clear();
            itemMap.clear();
        }
    }

    private static class ColorGenerator {

        private static Color[] colors = initColors();

        /**
         * Returns the first palette color that no item in list uses. Only when all eight are taken
         * does it cycle on from the color of the last item in list. An empty list gives the first
         * color.
         */
        public Color getNextColor(List<LineGraphItemImpl> list) {

            // returns untaken color
            for (int i = 0; i < colors.length; i++) {
                boolean used = false;
                for (LineGraphItemImpl item : list) {
                    if (colors[i].equals(item.getColor())) {
                        used = true;
                        break;
                    }
                }
                if (!used) {
                    return colors[i];
                }
            }
            // check on which element last color was used
            Color lastColor = list.get(list.size() - 1).getColor();

            // find last color in array andd take next one
            int i = 0;
            // Scans for the last item's color. The post-increment leaves i one past the match, so
            // i already indexes the following color. If the match is the final palette entry, or
            // the color is not in the palette at all, i ends at colors.length and the first color
            // is used. Example: with all eight colors taken and the last item black (index 7), i
            // becomes 8 and red is returned.
            while (i < colors.length && !colors[i++].equals(lastColor)) {
            }

            // if we not reach end of array return next elemnt in array (i - 1 + 1 => i)
            return colors[i < colors.length ? i : 0];
        }

        private static Color[] initColors() {
            int[] rawValues = initRawValues();

            // Values come in R, G, B triples, so 24 values give eight colors.
            int numColors = (int) rawValues.length / 3;
            Color[] initColors = new Color[numColors];

            for (int i = 0; i < numColors; i++) {
                initColors[i] = new Color(rawValues[i * 3], rawValues[i * 3 + 1], rawValues[i * 3 + 2]);
            }

            return initColors;
        }

        private static int[] initRawValues() {
            int[] rawValues = {
                255, 0, 0,
                251, 148, 11,
                255, 255, 0,
                0, 204, 0,
                3, 192, 198,
                0, 0, 255,
                118, 44, 167,
                0, 0, 0
            };

            return rawValues;
        }
    }
}
