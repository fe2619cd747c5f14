/*
 * Shows one checkbox per data storage that adds or removes that storage's single-sensor panel in a
 * container. The initial tick reflects whether the container already holds a SingleSensorUI with
 * this storage ID. Each later change edits the container's numeric list directly.
 */
package org.welredor.numeric.editor;

import javax.swing.JPanel;

import org.welredor.numeric.NContainer;
import org.welredor.numeric.ui.GUINumeric;
import org.welredor.numeric.ui.SingleSensorUI;

public class ContainerItemEditor extends JPanel {
    private final long dataStorageID;
    private final NContainer container;
    
    public ContainerItemEditor(NContainer container, long dataStorageID, String name){
        this.dataStorageID = dataStorageID;
        this.container = container;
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

        // Set before the listener is attached, so building the row does not add a panel.
        jCheckBox1.setSelected(getSensorByID(dataStorageID) != null);
        jCheckBox1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCheckBox1ItemStateChanged(evt);
            }
        });

        add(jCheckBox1);
    }

    private void jCheckBox1ItemStateChanged(java.awt.event.ItemEvent evt) {
        if (jCheckBox1.isSelected()){
            container.addNumeric(new SingleSensorUI(dataStorageID), null);
        } else{
            // Unticking removes only the first matching panel found. If none matches, nothing
            // changes.
            GUINumeric panel = getSensorByID(dataStorageID);
            if (panel != null)
                container.removeNumeric(panel);
        }
    }

    /**
     * Searches the container's list in order and returns the first SingleSensorUI whose storage ID
     * equals the argument. Returns null when none matches, so other panel types never count.
     */
    private GUINumeric getSensorByID(long dataStorageID){
        for(GUINumeric sensor : container.getNumericList()){
            if (sensor instanceof SingleSensorUI && 
                    ((SingleSensorUI)sensor).getDataStorageID() == dataStorageID){
                return sensor;
            }
        }
        return null;
    }

    private javax.swing.JCheckBox jCheckBox1;
}
