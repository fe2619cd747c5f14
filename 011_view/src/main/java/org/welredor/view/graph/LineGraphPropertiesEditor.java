/*
 * Edits a LineGraph's stored properties through a three-tab Swing panel: one tab for the data
 * storage attributes drawn as graph items, one for the displayed time span and value range, and
 * one for filling the graph. initComponents builds every widget and seeds it from
 * graph.getProperty, and each widget's listener writes its new value straight back with
 * graph.putProperty, so the graph object is the only state the controls share. On the attributes
 * tab a combo box switches between a card of the graph's current items and one card per data
 * storage profile. Each card holds one GraphItemEditPanel per item or attribute. The card-building
 * methods need the containers that initComponents creates, so it must run first.
 */
package org.welredor.view.graph;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileManager;
import org.welredor.api.profile.UserProfileGroup;
import org.welredor.graph.GraphItem;
import org.welredor.graph.LineGraph;
import org.welredor.graph.Range;
import org.welredor.util.GuiEntry;
import org.welredor.util.editors.AbstractAttributeTabPanel;
import org.openide.util.NbBundle;

/**
 * Holds no copy of the graph's properties; every read and write goes through graph, so a change
 * takes effect as soon as a control changes.
 */
public final class LineGraphPropertiesEditor extends JPanel {
    /**
     * The graph being edited; every GraphItemEditPanel built here gets this same object.
     */
    private LineGraph graph;
    
    /**
     * Localized label for the combo entry that stands for the graph's current items; it also names
     * that entry's card in attrTabInnerCards.
     */
    private final String SELECTED_ITEM = NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.combobox.selectedItems");
    /**
     * Fixed first combo entry, with SELECTED_ITEM as both key and value, so the handler can spot
     * it by value and show its card by key; it is also the fallback selection when the combo box
     * has none.
     */
    private final GuiEntry.Strings SELECTED_ITEM_ENTRY = new GuiEntry.Strings(SELECTED_ITEM, SELECTED_ITEM);
    
    /**
     * Order matters: initComponents creates attrTabInnerCards and the combo box,
     * updateSelectedItems then adds the current-items card, and initAttributesTabPanel fills the
     * combo box and adds the profile cards.
     */
    public LineGraphPropertiesEditor(LineGraph graph) {
        this.graph = graph;
        
        initComponents();
        
        updateSelectedItems();
        initAttributesTabPanel();
    }
    
    /**
     * Rebuilds the card listing the graph's current items.
     */
    public void updateSelectedItems() {
        // A fresh card is built on each call, stacking panels top to bottom under a 5-pixel top
        // inset; a graph with no items yields an empty card.
        JPanel selectedItemsCard = new JPanel();
        selectedItemsCard.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        selectedItemsCard.setLayout(new BoxLayout(selectedItemsCard, BoxLayout.PAGE_AXIS));
        
        Iterator<GraphItem> itr = graph.getGraphItems().iterator();
        while (itr.hasNext()) {
            GraphItem item = itr.next();
            // Each panel gets the item's data storage ID, attribute ID and name, the same kind of
            // triple the profile cards pass for each attribute.
            selectedItemsCard.add(new GraphItemEditPanel(graph, item.getDataStorageID(), 
                    item.getAttributeID(), item.getName()));
        }
        
        // Registered under SELECTED_ITEM, which is also the key of SELECTED_ITEM_ENTRY, so the
        // combo handler's cl.show with that key finds this card.
        AbstractAttributeTabPanel.addCard(attrTabInnerCards, selectedItemsCard, SELECTED_ITEM);
    }
    
    /**
     * Builds the card for one profile. The key must be the profile's data storage ID as decimal
     * text, such as "42"; text that is not a valid long makes Long.parseLong throw
     * NumberFormatException. The profile is looked up through ProfileManager, not taken from the
     * activated user profile group that initAttributesTabPanel reads.
     */
    public void updatePanelFor(String key) {
        JPanel card = new JPanel();
        card.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        card.setLayout(new BoxLayout(card, BoxLayout.PAGE_AXIS));
        
        DataStorageProfile profile = ProfileManager.getDefault().find(Long.parseLong(key));
        // One panel per attribute, labelled with its displayName property; a profile with no
        // attributes yields an empty card.
        for (DataStorageProfile.AttributePropertyMap attribute : profile.getAttributes().values()) {
            card.add(new GraphItemEditPanel(graph, profile.getDataStorageID(), attribute.getID(), 
                    attribute.getProperty("displayName")));
        }
            
        // Registered under the same key as the combo entry, so the handler's cl.show with that key
        // finds it.
        AbstractAttributeTabPanel.addCard(attrTabInnerCards, card, key);
    }
    
    /**
     * Precondition: the graph must already hold every property read here with the type it is cast
     * to (Boolean flags, a Double time range, a Range, an Integer alpha), since a missing one
     * fails on unboxing and a wrongly typed one fails the cast.
     */
    private void initComponents() {
        jTabbedPane1 = new JTabbedPane();
        attributesTabPanel = new JPanel();
        dataStorageComboBoxChooser = new JComboBox<GuiEntry.Strings>();
        attrTabInnerCards = new JPanel();
        showInactiveCheckBox = new JCheckBox();
        settingsTabPanel = new JPanel();
        jLabel1 = new JLabel();
        displayAllDataCheckBox = new JCheckBox();
        jLabel2 = new JLabel();
        timeRangeSpinner = new JSpinner();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        autoValueRangeCheckBox = new JCheckBox();
        jLabel6 = new JLabel();
        maxValueSpinner = new JSpinner();
        jLabel7 = new JLabel();
        minValueSpinner = new JSpinner();
        jLabel8 = new JLabel();
        effectsTabPanel = new JPanel();
        jLabel9 = new JLabel();
        fillGraphCheckBox = new JCheckBox();
        jLabel10 = new JLabel();
        fillAlphaPercentageSpinner = new JSpinner();
        jLabel11 = new JLabel();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setLayout(new BorderLayout());

        jTabbedPane1.setBorder(BorderFactory.createEmptyBorder(7, 7, 0, 7));

        dataStorageComboBoxChooser.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                dataStorageComboBoxChooserItemStateChanged(evt);
            }
        });

        attrTabInnerCards.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        // Only one card shows at a time; cards are named by combo entry key and switched by the
        // combo handler.
        attrTabInnerCards.setLayout(new CardLayout());

        showInactiveCheckBox.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.showInactiveCheckBox.text")); // NOI18N
        // Toggling this box rebuilds the combo list and profile cards; see
        // showInactiveCheckBoxItemStateChanged.
        showInactiveCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                showInactiveCheckBoxItemStateChanged(evt);
            }
        });

        // The combo box and the checkbox share the top row, with the combo box taking spare width;
        // the card area below grows in both directions.
        GroupLayout attributesTabPanelLayout = new GroupLayout(attributesTabPanel);
        attributesTabPanel.setLayout(attributesTabPanelLayout);
        attributesTabPanelLayout.setHorizontalGroup(
            attributesTabPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(attributesTabPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(attributesTabPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(attrTabInnerCards, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, attributesTabPanelLayout.createSequentialGroup()
                        .addComponent(dataStorageComboBoxChooser, 0, 228, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(showInactiveCheckBox)))
                .addContainerGap())
        );
        attributesTabPanelLayout.setVerticalGroup(
            attributesTabPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(attributesTabPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(attributesTabPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dataStorageComboBoxChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(showInactiveCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(attrTabInnerCards, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
                .addContainerGap())
        );

        jTabbedPane1.addTab(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.attributesTabPanel.TabConstraints.tabTitle"), attributesTabPanel); // NOI18N

        // Section headings use bold 11-point Tahoma.
        jLabel1.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabel1.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.jLabel1.text")); // NOI18N

        // Each stored value is applied before its listener is added, so seeding a control neither
        // runs its handler nor writes the value back to the graph.
        displayAllDataCheckBox.setSelected((Boolean) graph.getProperty("propAlwaysDisplayAllData"));
        displayAllDataCheckBox.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.displayAllDataCheckBox.text")); // NOI18N
        displayAllDataCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                displayAllDataCheckBoxItemStateChanged(evt);
            }
        });

        jLabel2.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.jLabel2.text")); // NOI18N
        // The time-range label, spinner and unit label start enabled only when the graph does not
        // always display all data; displayAllDataCheckBoxItemStateChanged keeps them in step
        // afterwards.
        jLabel2.setEnabled(!((Boolean) graph.getProperty("propAlwaysDisplayAllData")));

        // The graph holds the time range as a Double but the spinner counts whole numbers:
        // intValue truncates, so 2.9 shows as 2, and with a minimum of 1 and no maximum a stored
        // value that truncates below 1 makes the SpinnerNumberModel constructor throw
        // IllegalArgumentException.
        timeRangeSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(((Double) graph.getProperty("propDisplayTimeRange")).intValue()), Integer.valueOf(1), null, Integer.valueOf(1)));
        timeRangeSpinner.setEnabled(!((Boolean) graph.getProperty("propAlwaysDisplayAllData")));
        timeRangeSpinner.setPreferredSize(new Dimension(60, 20));
        timeRangeSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                timeRangeSpinnerStateChanged(evt);
            }
        });

        jLabel3.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.jLabel3.text")); // NOI18N
        jLabel3.setEnabled(!((Boolean) graph.getProperty("propAlwaysDisplayAllData")));

        jLabel4.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabel4.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.jLabel4.text")); // NOI18N

        jLabel5.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.jLabel5.text")); // NOI18N

        autoValueRangeCheckBox.setSelected((Boolean) graph.getProperty("propAutoValueRange"));
        autoValueRangeCheckBox.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.autoValueRangeCheckBox.text")); // NOI18N
        autoValueRangeCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                autoValueRangeCheckBoxItemStateChanged(evt);
            }
        });

        jLabel6.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.jLabel6.text")); // NOI18N
        // The value-range controls start enabled only when the automatic value range is off.
        jLabel6.setEnabled(!((Boolean) graph.getProperty("propAutoValueRange")));

        // Both value spinners are unbounded and step by 1.0, starting from the stored Range's max
        // and min; the change handlers, not the models, keep max above min.
        maxValueSpinner.setModel(new SpinnerNumberModel(Double.valueOf(((Range) graph.getProperty("propValueRange")).max), null, null, Double.valueOf(1.0d)));
        maxValueSpinner.setEnabled(!((Boolean) graph.getProperty("propAutoValueRange")));
        maxValueSpinner.setPreferredSize(new Dimension(70, 20));
        maxValueSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                maxValueSpinnerStateChanged(evt);
            }
        });

        jLabel7.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.jLabel7.text")); // NOI18N
        jLabel7.setEnabled(!((Boolean) graph.getProperty("propAutoValueRange")));

        minValueSpinner.setModel(new SpinnerNumberModel(Double.valueOf(((Range) graph.getProperty("propValueRange")).min), null, null, Double.valueOf(1.0d)));
        minValueSpinner.setEnabled(!((Boolean) graph.getProperty("propAutoValueRange")));
        minValueSpinner.setPreferredSize(new Dimension(70, 20));
        minValueSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                minValueSpinnerStateChanged(evt);
            }
        });

        jLabel8.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.jLabel8.text")); // NOI18N

        // Dependent rows are indented 10 plus 21 pixels so they sit under the checkbox that
        // controls them.
        GroupLayout settingsTabPanelLayout = new GroupLayout(settingsTabPanel);
        settingsTabPanel.setLayout(settingsTabPanelLayout);
        settingsTabPanelLayout.setHorizontalGroup(
            settingsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(settingsTabPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(settingsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(settingsTabPanelLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel5))
                    .addGroup(settingsTabPanelLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(settingsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(settingsTabPanelLayout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(timeRangeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel3))
                            .addComponent(displayAllDataCheckBox)))
                    .addGroup(settingsTabPanelLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel8))
                    .addGroup(settingsTabPanelLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(settingsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(autoValueRangeCheckBox)
                            .addGroup(settingsTabPanelLayout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addGroup(settingsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel6)
                                    .addComponent(jLabel7))
                                .addGap(10, 10, 10)
                                .addGroup(settingsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(minValueSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(maxValueSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))))
                .addContainerGap(162, Short.MAX_VALUE))
        );
        settingsTabPanelLayout.setVerticalGroup(
            settingsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(settingsTabPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(settingsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(displayAllDataCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(settingsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(timeRangeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addGap(18, 18, 18)
                .addGroup(settingsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jLabel8))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(autoValueRangeCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(settingsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(maxValueSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(settingsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(minValueSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(84, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.settingsTabPanel.TabConstraints.tabTitle"), settingsTabPanel); // NOI18N

        jLabel9.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabel9.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.jLabel9.text")); // NOI18N

        fillGraphCheckBox.setSelected((Boolean) graph.getProperty("propFillGraph"));
        fillGraphCheckBox.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.fillGraphCheckBox.text")); // NOI18N
        fillGraphCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                fillGraphCheckBoxItemStateChanged(evt);
            }
        });

        jLabel10.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.jLabel10.text")); // NOI18N
        // The fill controls start enabled when filling is on, the opposite sense to the two
        // settings sections.
        jLabel10.setEnabled(((Boolean) graph.getProperty("propFillGraph")));

        // Alpha runs from 10 to 100 in steps of 10. A stored value outside that range makes the
        // constructor throw IllegalArgumentException; one between steps, such as 35, is kept, and
        // stepping from it gives 45 or 25.
        fillAlphaPercentageSpinner.setModel(new SpinnerNumberModel(((Integer) graph.getProperty("propAlphaPercentage")).intValue(), 10, 100, 10));
        fillAlphaPercentageSpinner.setEnabled(((Boolean) graph.getProperty("propFillGraph")));
        fillAlphaPercentageSpinner.setPreferredSize(new Dimension(60, 20));
        fillAlphaPercentageSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                fillAlphaPercentageSpinnerStateChanged(evt);
            }
        });

        jLabel11.setText(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.jLabel11.text")); // NOI18N
        jLabel11.setEnabled(((Boolean) graph.getProperty("propFillGraph")));

        // Same pattern as the settings tab: a heading, the checkbox, then its indented dependent
        // row.
        GroupLayout effectsTabPanelLayout = new GroupLayout(effectsTabPanel);
        effectsTabPanel.setLayout(effectsTabPanelLayout);
        effectsTabPanelLayout.setHorizontalGroup(
            effectsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(effectsTabPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(effectsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel9)
                    .addGroup(effectsTabPanelLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(effectsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(effectsTabPanelLayout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addComponent(jLabel10)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(fillAlphaPercentageSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel11))
                            .addComponent(fillGraphCheckBox))))
                .addContainerGap(177, Short.MAX_VALUE))
        );
        effectsTabPanelLayout.setVerticalGroup(
            effectsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(effectsTabPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel9)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(fillGraphCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(effectsTabPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(fillAlphaPercentageSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11))
                .addContainerGap(199, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab(NbBundle.getMessage(LineGraphPropertiesEditor.class, "LineGraphPropertiesEditor.effectsTabPanel.TabConstraints.tabTitle"), effectsTabPanel); // NOI18N

        // The tabs fill the whole panel through the BorderLayout center.
        add(jTabbedPane1, BorderLayout.CENTER);
    }
    
    /**
     * Runs for every ItemEvent without checking the state change, and JComboBox sends DESELECTED
     * for the old item before SELECTED for the new one, so both cards are rebuilt and the new one
     * is shown last. The card is rebuilt before cl.show, so it reflects the graph or profile at
     * the moment of selection.
     */
    private void dataStorageComboBoxChooserItemStateChanged(ItemEvent evt) {
        CardLayout cl = (CardLayout)(attrTabInnerCards.getLayout());
        GuiEntry.Strings tabName = (GuiEntry.Strings)evt.getItem();
        // Only the fixed entry has SELECTED_ITEM as its value; any other entry's key is a data
        // storage ID in text, which updatePanelFor parses.
        if (tabName.value.equals(SELECTED_ITEM)) {
            updateSelectedItems();
        } else {
            updatePanelFor(tabName.key);
        }
        cl.show(attrTabInnerCards, (String)tabName.key);
    }
    
    /**
     * state is true when the time-range controls become editable, that is, when the box was just
     * cleared. Clearing it with the spinner at 30 stores false and then 30.0 as the time range,
     * since the graph keeps that range as a Double; checking it stores only true and leaves the
     * old range in place.
     */
    private void displayAllDataCheckBoxItemStateChanged(ItemEvent evt) {
        boolean state = !displayAllDataCheckBox.isSelected();
        graph.putProperty("propAlwaysDisplayAllData", displayAllDataCheckBox.isSelected());
        if (state)
            graph.putProperty("propDisplayTimeRange", 
                    (double)((Integer)timeRangeSpinner.getValue()).intValue());
        jLabel2.setEnabled(state);
        timeRangeSpinner.setEnabled(state);
        jLabel3.setEnabled(state);
    }
    
    /**
     * Clearing auto range stores the spinners' current pair as the Range, for example Range(0.0,
     * 100.0) with the spinners at 0 and 100; checking it stores a null Range. The controls then
     * follow state.
     */
    private void autoValueRangeCheckBoxItemStateChanged(ItemEvent evt) {
        boolean state = !autoValueRangeCheckBox.isSelected();
        if (state)
            graph.putProperty("propValueRange", 
                    new Range((Double)minValueSpinner.getValue(), (Double)maxValueSpinner.getValue()));
        else
            graph.putProperty("propValueRange", (Range)null);
        jLabel6.setEnabled(state);
        maxValueSpinner.setEnabled(state);
        jLabel7.setEnabled(state);
        minValueSpinner.setEnabled(state);
    }
    
    /**
     * Every spinner step writes at once; the Integer is widened to double, so 15 is stored as
     * 15.0, the same Double type the seeding code reads.
     */
    private void timeRangeSpinnerStateChanged(ChangeEvent evt) {
        graph.putProperty("propDisplayTimeRange", 
                    (double)((Integer)timeRangeSpinner.getValue()).intValue());
    }
    
    /**
     * Keeps max strictly above min. With min 0 and a stored Range of 0..10, stepping max down to 0
     * gives 0 <= 0, so the spinner is put back to the stored 10; that setValue fires this handler
     * again, which finds 10 > 0 and stores Range(0, 10), and the outer call then stores the same
     * range.
     */
    private void maxValueSpinnerStateChanged(ChangeEvent evt) {
        Double maxVal = (Double)maxValueSpinner.getValue();
        Double minVal = (Double)minValueSpinner.getValue();
        if (maxVal <= minVal) 
            maxValueSpinner.setValue(((Range)graph.getProperty("propValueRange")).max);
        
        graph.putProperty("propValueRange", 
                    new Range((Double)minValueSpinner.getValue(), (Double)maxValueSpinner.getValue()));
    }
    
    /**
     * Mirror of the max handler: raising min to 10 while max is 10 puts min back to the stored
     * Range's min, and the range is then written from both spinners.
     */
    private void minValueSpinnerStateChanged(ChangeEvent evt) {
        Double maxVal = (Double)maxValueSpinner.getValue();
        Double minVal = (Double)minValueSpinner.getValue();
        if (maxVal <= minVal) 
            minValueSpinner.setValue(((Range)graph.getProperty("propValueRange")).min);
        
        graph.putProperty("propValueRange", 
                    new Range((Double)minValueSpinner.getValue(), (Double)maxValueSpinner.getValue()));
    }
    
    /**
     * The flag is stored as read, and the dependent controls follow it directly rather than
     * inverted.
     */
    private void fillGraphCheckBoxItemStateChanged(ItemEvent evt) {
        boolean state = fillGraphCheckBox.isSelected();
        graph.putProperty("propFillGraph", state);
        jLabel10.setEnabled(state);
        fillAlphaPercentageSpinner.setEnabled(state);
        jLabel11.setEnabled(state);
    }
    
    /**
     * The model bounds the value to 10..100, so the Integer is stored as is.
     */
    private void fillAlphaPercentageSpinnerStateChanged(ChangeEvent evt) {
        graph.putProperty("propAlphaPercentage", 
                (Integer)fillAlphaPercentageSpinner.getValue());
    }
    
    /**
     * Rebuilding shows or hides the profiles whose data storage is not loaded; the previous
     * selection is restored when its profile is still listed.
     */
    private void showInactiveCheckBoxItemStateChanged(ItemEvent evt) {
        initAttributesTabPanel();
    }
    
    /**
     * Holds the current-items card and one card per listed profile, each named by its combo entry
     * key.
     */
    private JPanel attrTabInnerCards;
    private JPanel attributesTabPanel;
    private JCheckBox autoValueRangeCheckBox;
    /**
     * Entries carry a key used as card name and a value; the first is always SELECTED_ITEM_ENTRY
     * after initAttributesTabPanel.
     */
    private JComboBox<GuiEntry.Strings> dataStorageComboBoxChooser;
    private JCheckBox displayAllDataCheckBox;
    private JPanel effectsTabPanel;
    private JSpinner fillAlphaPercentageSpinner;
    private JCheckBox fillGraphCheckBox;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JTabbedPane jTabbedPane1;
    private JSpinner maxValueSpinner;
    private JSpinner minValueSpinner;
    private JPanel settingsTabPanel;
    private JCheckBox showInactiveCheckBox;
    private JSpinner timeRangeSpinner;
    
    /**
     * The selection must be read before setModel replaces the model and drops it; it is matched by
     * key below because the new entries are fresh objects. With nothing selected, the
     * current-items entry is the fallback.
     */
    private void initAttributesTabPanel() {
        Object selectedItem = dataStorageComboBoxChooser.getSelectedItem();
        GuiEntry.Strings selection = SELECTED_ITEM_ENTRY;
        if (selectedItem != null) selection = (GuiEntry.Strings) selectedItem;
        
        DefaultComboBoxModel model = new DefaultComboBoxModel<GuiEntry.Strings>();
        dataStorageComboBoxChooser.setModel(model);
        
        // As the first element added to an empty DefaultComboBoxModel, this entry becomes the
        // selection, which fires the combo listener, so the current-items card is rebuilt and
        // shown before any profile entry exists.
        model.addElement(SELECTED_ITEM_ENTRY);
        
        // Profiles come from the activated user profile group.
        DataStorageProfile[] profiles = 
                UserProfileGroup.getRegistry().getActivated()
                .getDataStorageProfiles().values()
                .toArray(new DataStorageProfile[0]);
        // String.compareTo is case-sensitive, so a profile named "Zeta" sorts before one named
        // "alpha".
        Arrays.sort(profiles, new Comparator<DataStorageProfile>() {

            @Override
            public int compare(DataStorageProfile o1, DataStorageProfile o2) {
                return o1.getDataStorageDisplayName().compareTo(o2.getDataStorageDisplayName()); 
            }
        });
        
        // Read once, so the whole list is built with a single filter setting.
        boolean showInactive = showInactiveCheckBox.isSelected();
        DataStorageManager manager = DataStorageManager.getDefault();
        for (DataStorageProfile profile : profiles) {
            // Profiles without a loaded data storage are listed only on request
            if (showInactive || (manager.find(profile.getDataStorageID()) != null)) {
                // The key is the data storage ID in decimal text, the form updatePanelFor parses
                // and the name the card is registered under.
                GuiEntry.Strings profileEntry = new GuiEntry.Strings(
                    String.valueOf(profile.getDataStorageID()), 
                    profile.getDataStorageDisplayName());

                model.addElement(profileEntry);
                // Selecting fires the combo listener while this loop is still running, so the
                // handler builds and shows this profile's card through updatePanelFor before the
                // card below is added.
                if (profileEntry.key.equals(selection.key))
                    model.setSelectedItem(profileEntry);
            
                // Same card shape that updatePanelFor builds, but taken from this profile object
                // instead of a ProfileManager lookup.
                JPanel card = new JPanel();
                card.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
                card.setLayout(new BoxLayout(card, BoxLayout.PAGE_AXIS));

                for (DataStorageProfile.AttributePropertyMap attribute : profile.getAttributes().values()) {
                    card.add(new GraphItemEditPanel(graph, profile.getDataStorageID(), attribute.getID(), 
                            attribute.getProperty("displayName")));
                }

                // Registered under the entry's key so the combo handler's cl.show can find it.
                AbstractAttributeTabPanel.addCard(attrTabInnerCards, card, profileEntry.key);
            } 
        }
    }
}
