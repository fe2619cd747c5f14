/*
 * Shows a single tab for choosing which storage-attribute items a custom sensor panel holds. Its
 * inner tab panel implements two methods that return PanelItemEditor rows: one row for each item
 * already in the custom panel, and one for each attribute of a given profile. Every row toggles
 * one storage-attribute pair in the same custom panel.
 */
package org.welredor.numeric.editor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileManager;
import org.welredor.numeric.ui.CustomSensorUI;
import org.welredor.numeric.ui.GUIPanelItem;
import org.welredor.util.editors.AbstractAttributeTabPanel;

public class CustomSensorItemsEditorGUI extends JPanel {
    private CustomSensorUI customPanel;
    
    public CustomSensorItemsEditorGUI(CustomSensorUI customPanel){
        this.customPanel = customPanel;
        initComponents();
    }
    
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jTabbedPane1 = new javax.swing.JTabbedPane();
        attributesTabPanel = new AttributeTabPanel();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setLayout(new java.awt.BorderLayout());

        jTabbedPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(7, 7, 0, 7));

        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(CustomSensorItemsEditorGUI.class, "CustomSensorItemsEditorGUI.attributesTabPanel.TabConstraints.tabTitle"), attributesTabPanel);

        add(jTabbedPane1, java.awt.BorderLayout.CENTER);
    }
    
    private JPanel attributesTabPanel;
    private javax.swing.JTabbedPane jTabbedPane1;
    
    
    /**
     * An inner class, so both row lists are built against the enclosing customPanel.
     */
    private class AttributeTabPanel extends AbstractAttributeTabPanel {

        /**
         * Builds one row per item already in the custom panel, in that panel's order. Each label
         * is the attribute's displayName property, read from the profile that ProfileManager finds
         * for the item's storage ID.
         */
        public List<Component> getSelectedItems() {
            ArrayList<Component> comps = new ArrayList<Component>();
    
            ProfileManager pm = ProfileManager.getDefault();
            for(GUIPanelItem item : customPanel.getPanelItems()){
                DataStorageProfile profile = pm.find(item.getDataStorageID());
                comps.add
                        (new PanelItemEditor(customPanel, item.getDataStorageID(),
                        item.getAttributeID(),
                        profile.getAttributeProperties(item.getAttributeID()).getProperty("displayName")));
            }
            return comps;
            
        }

        /**
         * Builds one row for each attribute of the given profile, in the order its attribute map
         * yields them. The rows edit the same custom panel, so ticking one here changes the items
         * that getSelectedItems lists.
         */
        public List<Component> getItemsFor(DataStorageProfile profile) {
            ArrayList<Component> comps = new ArrayList<Component>();
            for(DataStorageProfile.AttributePropertyMap attribute : profile.getAttributes().values()){
                comps.add(new PanelItemEditor(customPanel, profile.getDataStorageID(),
                        attribute.getID(), attribute.getProperty("displayName")));
            }
            return comps;        
        }
        
    }
}
