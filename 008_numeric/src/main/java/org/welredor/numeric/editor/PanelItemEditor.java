/*
 * Shows one checkbox that adds or removes a single storage-attribute item in a custom sensor
 * panel. The constructor fetches any existing item for the pair, and the initial tick reflects
 * whether one was found. The listener keeps editedItem pointing at the most recently added item,
 * so unticking removes that one.
 */
package org.welredor.numeric.editor;

import javax.swing.JPanel;

import org.welredor.numeric.ui.CustomSensorUI;
import org.welredor.numeric.ui.GUIPanelItem;

public class PanelItemEditor extends JPanel {
    private final long dataStorageID;
    private final int attributeID;
    private CustomSensorUI customPanel;
    
    /**
     * The item this row currently stands for. It is null when the panel had none at construction
     * and the box has not yet been ticked.
     */
    private GUIPanelItem editedItem;
    
    public PanelItemEditor(CustomSensorUI customPanel, long dataStorageID, int attributeID, String name){
        this.dataStorageID = dataStorageID;
        this.attributeID = attributeID;
        this.customPanel = customPanel;
        // Must be looked up before initComponents, which uses it to set the initial tick.
        editedItem = customPanel.getPanelItem(dataStorageID, attributeID);
        initComponents();
        jCheckBox1.setText(name);    
    }
    
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jCheckBox1 = new javax.swing.JCheckBox();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

        // Set before the listener is attached, so building the row does not add an item.
        jCheckBox1.setSelected(editedItem != null);
        jCheckBox1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCheckBox1ItemStateChanged(evt);
            }
        });

        add(jCheckBox1);
    }

    private void jCheckBox1ItemStateChanged(java.awt.event.ItemEvent evt) {
        if (jCheckBox1.isSelected()){
            // Each tick creates a new item and replaces the reference, so the next untick removes
            // that newest item.
            editedItem = new GUIPanelItem(dataStorageID, attributeID);
            customPanel.addPanelItem(editedItem);
        } else{
            customPanel.removePanelItem(editedItem);
        }
    }
    
    private javax.swing.JCheckBox jCheckBox1;
    
}
