/*
 * Offers a single storage choice for a new floating sensor, or a custom panel made through the
 * inherited custom dialog. Every row is a checkbox in one ButtonGroup, so at most one is selected.
 * getSelectedNumericPanel turns the current choice into a panel.
 */
package org.welredor.numeric.editor;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;

import org.welredor.api.profile.DataStorageProfile;
import org.welredor.numeric.ui.CustomSensorUI;
import org.welredor.numeric.ui.GUINumeric;
import org.welredor.numeric.ui.SingleSensorUI;

public class NewFloatingSensorEditorGUI extends AbstractDataStorageChooserGUI {
   private ButtonGroup buttonGroup;
    /**
     * Set only by a confirmed custom dialog; once set, it takes precedence over any checkbox
     * choice.
     */
    private CustomSensorUI selectedPanel = null;
    
    public NewFloatingSensorEditorGUI(){
        // Created before initGUI, because createItemEditComponent adds each row to this group.
        buttonGroup = new ButtonGroup();
        initGUI();
    }
    
    /**
     * Returns the custom panel if one exists. Otherwise it finds the box whose model is the
     * group's selection and wraps that box's ID in a new SingleSensorUI, making a fresh panel on
     * each call. Returns null when nothing is chosen.
     */
    public GUINumeric getSelectedNumericPanel(){
        if (selectedPanel != null)
            return selectedPanel;
        
        Enumeration e = buttonGroup.getElements();
        while(e.hasMoreElements()){
            DataStorageCheckBox b = (DataStorageCheckBox)e.nextElement();
            if (b.getModel() == buttonGroup.getSelection())
                return new SingleSensorUI(b.getDataStorageID());
        }
        return null;
    }

    public Component createItemEditComponent(DataStorageProfile profile) {
        DataStorageCheckBox panel = new DataStorageCheckBox(profile.getDataStorageID(), 
                profile.getDataStorageDisplayName());
        buttonGroup.add(panel);
        return panel;
    }

    public void addCustomNumericPanel(CustomSensorUI panel) {
        selectedPanel = panel;
    }
    
    /**
     * A checkbox that carries its storage ID. Inside the button group it allows only one
     * selection, like a radio button.
     */
    private static class DataStorageCheckBox extends JCheckBox{
        private final long dataStorageID;
        
        public DataStorageCheckBox(long dataStorageID, String name){
            this.dataStorageID = dataStorageID;
            setAlignmentX(0.0f);
            setAlignmentY(0.0f);
            setText(name);
        }
        
        public long getDataStorageID(){
            return dataStorageID;
        }
    }
}
