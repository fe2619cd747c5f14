/*
 * A Swing gauge that binds to at most one data storage attribute and shows that attribute's name,
 * units and latest numeric value over an arc gradient image. The labels and the image are
 * recoloured when the value crosses the configured minimum or maximum. setModel attaches or
 * detaches the bound ArcGaugeItem and refreshes the name and units through profileChanged.
 * valueChanged pushes each new number into the gradient image, then has the status dispatcher
 * check it against the configured Range. writeProperties and readProperties save and restore the
 * range, the bound item and the alarm settings, and change listeners are notified whenever the
 * labels are reset or the profile changes.
 */
package org.welredor.graph.gauge;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.event.ChangeListener;

import org.welredor.api.AttrVal;
import org.welredor.graph.GraphComponent;
import org.welredor.graph.GraphItem;
import org.welredor.graph.Range;
import org.welredor.graph.gauge.arc.ArcGaugeItem;
import org.welredor.graph.gauge.arc.ArcGradientGaugeImage;
import org.welredor.graph.gauge.arc.StatusDispatcher;
import org.welredor.graph.gauge.arc.StatusLabel;
import org.welredor.graph.gauge.arc.StatusLabelDipatcher;
import org.openide.util.ChangeSupport;
import org.openide.util.NbBundle;

/**
 * Gauge that shows the most recent attribute value as number in an unit and its
 * description on a gradient background.
 */
public class ArcGradientGauge extends GraphComponent {

    /**
     * The single bound item; null means the gauge is not configured, and getGraphItems,
     * getGraphItem and writeProperties all branch on that.
     */
    private ArcGaugeItem gaugeItem = null;
    /**
     * Holds the alarm flags and the flashing period; the constructor adds the style manager to it
     * and initComponents adds the gradient image, so one updateValueStatus call covers both.
     */
    private StatusDispatcher statusDispatcher = new StatusDispatcher();
    /**
     * Holds the minimum and maximum alarm colours and has the value and units labels added to it
     * in initComponents.
     */
    private StatusLabelDipatcher foregroundStyleManager = new StatusLabelDipatcher();
    private final ChangeSupport changeSupport = new ChangeSupport(this);
    /**
     * Reused as the return value of getGraphItems; the constructor puts one slot in it so that
     * set(0, ...) there has an index to replace instead of throwing IndexOutOfBoundsException.
     */
    private final ArrayList<GraphItem> gaugeItems = new ArrayList<>(5);
    /**
     * Never filled, so it is returned as an empty list while no model is bound.
     */
    private final ArrayList<GraphItem> emptyItems = new ArrayList<>(5);
    public static final String PROP_GAUGE_RANGE = "propGaugeRange";
    public static final String PROP_GAUGE_MAX_ALARM_ENABLED = "propGaugeMaxAlarmEnabled";
    public static final String PROP_GAUGE_MIN_ALARM_ENABLED = "propGaugeMinAlarmEnabled";
    public static final String PROP_GAUGE_MAX_ALARM_COLOR = "propGaugeMaxAlarmColor";
    public static final String PROP_GAUGE_MIN_ALARM_COLOR = "propGaugeMinAlarmColor";
    public static final String PROP_ALARM_FLASHING_PERIOD = "propAlarmFlashingPeriod";

    /**
     * Creates new form ArcGradientGauge
     */
    public ArcGradientGauge() {
        // Must run first, because it creates the labels and the image that the next line and
        // initComponents register with the dispatchers.
        initComponents();
        statusDispatcher.add(foregroundStyleManager);
        // gaugeItem is still null here; this only reserves slot 0 for getGraphItems.
        gaugeItems.add(gaugeItem);
    }

    /**
     * Returns list of graph gauges attached to this component. It contains 0 (not
     * configured) or 1 item.
     *
     * @return list of graph items - actually 1 gauge
     */
    @Override
    public List<GraphItem> getGraphItems() {
        // Both branches return the same shared list instance on every call, not a fresh copy.
        if (gaugeItem == null)
            return emptyItems;
        gaugeItems.set(0, gaugeItem);
        return gaugeItems;
    }

    /**
     * @param dataStorageID data storage id to search for
     * @param attributeID attribute id to search for
     * @return graph item searched for, null if not found
     */
    public GraphItem getGraphItem(long dataStorageID, int attributeID) {
        // Matches only when both the storage id and the attribute id are equal to those of the
        // bound item.
        if ((gaugeItem != null) && (gaugeItem.getDataStorageID() == dataStorageID) && (gaugeItem.getAttributeID() == attributeID))
            return gaugeItem;
        else
            return null;
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        changeSupport.addChangeListener(listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        changeSupport.removeChangeListener(listener);
    }

    @Override
    public void writeProperties(Properties properties) {
        // range
        Range configRange = gradientFg.getConfig();
        // The range is stored as "min;max", for example min 0.0 and max 100.0 give "0.0;100.0".
        if (configRange != null)
            properties.setProperty(PROP_GAUGE_RANGE, String.valueOf(configRange.min) + ";" + String.valueOf(configRange.max));
        // save gauges
        Collection<org.welredor.graph.GraphItem> gi = getGraphItems();
        // Item keys are numbered from item_0; since getGraphItems yields at most one entry, at
        // most item_0 is written, for example storage 7 and attribute 3 give "7;3".
        int i = 0;
        for (GraphItem graphItem : gi) {
            properties.setProperty("item_" + i++, String.valueOf(graphItem.getDataStorageID()) + ";" + String.valueOf(graphItem.getAttributeID()));
        }
        // alarm styles
        properties.setProperty(PROP_ALARM_FLASHING_PERIOD, String.valueOf(statusDispatcher.getAlarmFlashingPeriod()));
        properties.setProperty(PROP_GAUGE_MAX_ALARM_ENABLED, String.valueOf(statusDispatcher.isShowMaxAlarm()));
        properties.setProperty(PROP_GAUGE_MIN_ALARM_ENABLED, String.valueOf(statusDispatcher.isShowMinAlarm()));
        // Colours are stored as the packed integer from getRGB, so opaque red is written as
        // -65536.
        properties.setProperty(PROP_GAUGE_MAX_ALARM_COLOR, String.valueOf(foregroundStyleManager.getMaxAlarmColor().getRGB()));
        properties.setProperty(PROP_GAUGE_MIN_ALARM_COLOR, String.valueOf(foregroundStyleManager.getMinAlarmColor().getRGB()));
    }

    @Override
    public void readProperties(Properties properties) {
        // Resets the three labels to their bundle defaults and notifies listeners before the saved
        // values are applied.
        clear();
        // range
        String s = properties.getProperty(PROP_GAUGE_RANGE);
        if (s != null) {
            String[] values = s.split(";");
            // A value that does not split into exactly two parts leaves the current range
            // unchanged; non-numeric parts throw NumberFormatException.
            if (values.length == 2) {
                gradientFg.setConfig(new Range(Double.valueOf(values[0]), Double.valueOf(values[1])));
            }
        }
        // items
        ArrayList<String> keys = new ArrayList<String>(properties.stringPropertyNames());
        // Keys are sorted as strings, so item_10 comes before item_2; each addDataStorageAttribute
        // call replaces the model, so the item whose key sorts last ends up bound.
        Collections.sort(keys);
        for (String key : keys) {
            if (key.startsWith("item_")) {
                String[] values = properties.getProperty(key).split(";");
                if (values.length == 2) {
                    addDataStorageAttribute(Long.valueOf(values[0]), Integer.valueOf(values[1]));
                }
            }
        }
        // alarm styles
        statusDispatcher.setAlarmFlashingPeriod(Integer.parseInt(properties.getProperty(PROP_ALARM_FLASHING_PERIOD, "500")));
        statusDispatcher.setShowMaxAlarm(Boolean.parseBoolean(properties.getProperty(PROP_GAUGE_MAX_ALARM_ENABLED, "true")));
        statusDispatcher.setShowMinAlarm(Boolean.parseBoolean(properties.getProperty(PROP_GAUGE_MIN_ALARM_ENABLED, "true")));
        String colorRgb = properties.getProperty(PROP_GAUGE_MAX_ALARM_COLOR, null);
        // A missing colour key passes null to the setter; a stored integer such as -65536 is
        // decoded back to opaque red.
        foregroundStyleManager.setMaxAlarmColor(colorRgb != null ? new Color(Integer.valueOf(colorRgb)) : null);
        colorRgb = properties.getProperty(PROP_GAUGE_MIN_ALARM_COLOR, null);
        foregroundStyleManager.setMinAlarmColor(colorRgb != null ? new Color(Integer.valueOf(colorRgb)) : null);
        repaint();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        numericContent = new javax.swing.JPanel();
        value = new StatusLabel();
        units = new StatusLabel();
        descriptionPanel = new javax.swing.JPanel();
        description = new javax.swing.JLabel();
        gradientFg = new ArcGradientGaugeImage();
        // Refers to the same object as gradientFg, typed as a JLabel for the icon and bounds calls
        // below.
        jGradientFg = gradientFg;

        setLayout(new java.awt.GridBagLayout());

        jPanel1.setMinimumSize(new java.awt.Dimension(199, 210));
        jPanel1.setPreferredSize(new java.awt.Dimension(199, 210));
        // With no layout manager, every child placed below is positioned only by its setBounds
        // call within the 199 by 210 panel.
        jPanel1.setLayout(null);

        numericContent.setOpaque(false);
        numericContent.setLayout(new java.awt.GridBagLayout());

        value.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 32)); // NOI18N
        value.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        value.setText(org.openide.util.NbBundle.getMessage(ArcGradientGauge.class, "ArcGradientGauge.value.text")); // NOI18N
        value.setMaximumSize(new java.awt.Dimension(100, 46));
        value.setMinimumSize(new java.awt.Dimension(100, 46));
        value.setPreferredSize(new java.awt.Dimension(100, 46));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        numericContent.add(value, gridBagConstraints);
        // Registered so foregroundStyleManager can restyle the value label on alarm status.
        foregroundStyleManager.add((StatusLabel)value);

        units.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        units.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        units.setText(org.openide.util.NbBundle.getMessage(ArcGradientGauge.class, "ArcGradientGauge.units.text")); // NOI18N
        units.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        units.setMaximumSize(new java.awt.Dimension(100, 22));
        units.setMinimumSize(new java.awt.Dimension(100, 22));
        units.setPreferredSize(new java.awt.Dimension(100, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        numericContent.add(units, gridBagConstraints);
        foregroundStyleManager.add((StatusLabel)units);

        jPanel1.add(numericContent);
        // A 100 by 100 box at (50, 50) sits centred over the 199 by 199 image, since 50 + 100
        // leaves 49 pixels on the far side.
        numericContent.setBounds(50, 50, 100, 100);

        descriptionPanel.setOpaque(false);
        descriptionPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));

        description.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        description.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        description.setText(org.openide.util.NbBundle.getMessage(ArcGradientGauge.class, "ArcGradientGauge.description.text")); // NOI18N
        description.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 4, 0, 4));
        description.setOpaque(true);
        descriptionPanel.add(description);

        jPanel1.add(descriptionPanel);
        // The description strip starts at y 189, so it overlaps the last 10 pixels of the image
        // and ends at the panel's bottom edge.
        descriptionPanel.setBounds(0, 189, 199, 20);

        jGradientFg.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/welredor/graph/resources/budik-aktiv.png"))); // NOI18N
        // Added after the two text panels; Swing paints the first-added child on top, so the image
        // is drawn underneath them.
        jPanel1.add(jGradientFg);
        jGradientFg.setBounds(0, 0, 199, 199);

        statusDispatcher.add(gradientFg);

        add(jPanel1, new java.awt.GridBagConstraints());
    }// </editor-fold>//GEN-END:initComponents

    public void setShowMaxAlarm(boolean visible) {
        statusDispatcher.setShowMaxAlarm(visible);
        // Re-evaluates the current value against the current range, so the alarm display changes
        // at once instead of waiting for the next value.
        statusDispatcher.updateValueStatus(gradientFg.getValue(), gradientFg.getConfig());
        repaint();
    }

    public boolean isShowMaxAlarm() {
        return statusDispatcher.isShowMaxAlarm();
    }

    public void setShowMinAlarm(boolean visible) {
        statusDispatcher.setShowMinAlarm(visible);
        statusDispatcher.updateValueStatus(gradientFg.getValue(), gradientFg.getConfig());
        repaint();
    }

    public boolean isShowMinAlarm() {
        return statusDispatcher.isShowMinAlarm();
    }

    public void setMaxAlarmColor(Color maxAlarmColor) {
        foregroundStyleManager.setMaxAlarmColor(maxAlarmColor);
        repaint();
    }

    public Color getMaxAlarmColor() {
        return foregroundStyleManager.getMaxAlarmColor();
    }

    public void setMinAlarmColor(Color minAlarmColor) {
        foregroundStyleManager.setMinAlarmColor(minAlarmColor);
        repaint();
    }

    public Color getMinAlarmColor() {
        return foregroundStyleManager.getMinAlarmColor();
    }

    public void setConfig(Range range) {
        gradientFg.setConfig(range);
        // Uses the new range directly, together with the value already held by the image, to
        // recompute the alarm status.
        statusDispatcher.updateValueStatus(gradientFg.getValue(), range);
        repaint();
    }

    public Range getConfig() {
        return gradientFg.getConfig();
    }

    public void setAlarmFlashingPeriod(int value) {
        statusDispatcher.setAlarmFlashingPeriod(value);
        repaint();
    }

    public int getAlarmFlashingPeriod() {
        return statusDispatcher.getAlarmFlashingPeriod();
    }

    public void addDataStorageAttribute(long dataStorageID, int attrID) {
        // Any previously bound item is detached and replaced.
        setModel(new ArcGaugeItem(dataStorageID, attrID));
    }

    public void removeDataStorageAttribute(long dataStorageID, int attrID) {
        // Detaches only when both ids match the bound item; other ids are ignored.
        if (getGraphItem(dataStorageID, attrID) != null)
            setModel(null);
    }

    /**
     * Sets new model, either clears the gauge, if new model is null, or displays
     * new one.
     * @param newModel
     */
    public void setModel(ArcGaugeItem newModel) {
        // The old item is detached and the labels are cleared before the field changes, so passing
        // null leaves the gauge showing its default texts.
        ArcGaugeItem oldModel = getModel();
        if (oldModel != null) {
            oldModel.removeComponentUI(this);
            clear();
        }
        // Must be assigned before profileChanged, which reads gaugeItem for the name and units.
        gaugeItem = newModel;
        if (newModel != null) {
            newModel.addComponentUI(this);
            profileChanged();
        }
        // Passing the same instance again still detaches and reattaches it, but skips the
        // revalidate and repaint.
        if (newModel != oldModel) {
            revalidate();
            repaint();
        }
    }

    public ArcGaugeItem getModel() {
        return gaugeItem;
    }

    private void clear() {
        // Only the labels are reset; the value held by the gradient image and the alarm status are
        // left unchanged.
        value.setText(NbBundle.getMessage(ArcGradientGauge.class, "ArcGradientGauge.value.text"));
        units.setText(NbBundle.getMessage(ArcGradientGauge.class, "ArcGradientGauge.units.text"));
        description.setText(NbBundle.getMessage(ArcGradientGauge.class, "ArcGradientGauge.description.text"));
        changeSupport.fireChange();
    }

    public void profileChanged() {
        // Precondition: a model must be bound, because gaugeItem is dereferenced without a null
        // check.
        description.setText(gaugeItem.getName());
        units.setText(gaugeItem.getUnits());
        changeSupport.fireChange();
    }

    public void valueChanged(AttrVal val) {
        // A null value is treated as NaN, which shows the placeholder text but is still passed on
        // to the image and the dispatcher.
        double numVal = (val == null) ? Double.NaN : val.getNumValue();
        if (Double.isNaN(numVal))
            value.setText(NbBundle.getMessage(ArcGradientGauge.class, "ArcGradientGauge.value.text"));
        else
            value.setText(val.getNumValueAsString());
        // The image is updated before the status check, which reads only the range from it and
        // takes the number as an argument.
        gradientFg.setValue(numVal);
        statusDispatcher.updateValueStatus(numVal, gradientFg.getConfig());
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel description;
    private javax.swing.JPanel descriptionPanel;
    /**
     * The same object as jGradientFg; this typed field is used for the value, the range and the
     * status registration.
     */
    private org.welredor.graph.gauge.arc.ArcGradientGaugeImage gradientFg;
    private javax.swing.JLabel jGradientFg;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel numericContent;
    private javax.swing.JLabel units;
    private javax.swing.JLabel value;
    // End of variables declaration//GEN-END:variables

}
