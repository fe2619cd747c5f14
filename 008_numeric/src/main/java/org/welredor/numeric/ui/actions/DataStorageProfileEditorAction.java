/*
 * Menu action that works out which numeric panel, and possibly which row, a popup menu was opened
 * on, then opens the matching profile editor. From the clicked menu item it climbs to the popup,
 * takes the popup's invoker and resolves it to a row or a panel. A single-sensor panel gets the
 * attribute or data storage editor by id. A custom panel gets the custom editors, with every row's
 * storage and attribute pair plus its custom label. It is enabled only while a top component is
 * activated.
 */
package org.welredor.numeric.ui.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.welredor.core.ui.profile.editor.DsAttrPair;
import org.welredor.core.ui.profile.editor.ProfileEditorUtils;
import org.welredor.numeric.ui.CustomSensorUI;
import org.welredor.numeric.ui.GUINumeric;
import org.welredor.numeric.ui.GUIPanelItem;
import org.welredor.numeric.ui.SingleSensorUI;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class DataStorageProfileEditorAction extends AbstractAction{
    public DataStorageProfileEditorAction() {
        putValue(NAME, NbBundle.getMessage(DataStorageProfileEditorAction.class, "CTL_DataStorageProfileEditorAction"));
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        // Only menu items inside a popup menu are handled; any other event source does nothing.
        Object src = e.getSource();
        if(src instanceof JMenuItem){
            Component parent = ((JMenuItem) src).getParent();
            if(parent instanceof JPopupMenu){
                // Climbs parent links while the current component is a popup menu that still has a
                // parent. The component reached is then read as the popup whose invoker is the
                // clicked component.
                while(parent instanceof JPopupMenu && parent.getParent() != null){
                    parent = parent.getParent();
                }
                Component invoker = ((JPopupMenu) parent).getInvoker();
                // A click on a row's label resolves to the row that contains it.
                if(invoker instanceof JLabel){
                    invoker = SwingUtilities.getAncestorOfClass(GUIPanelItem.class, invoker);
                }
                if(invoker instanceof GUIPanelItem){
                    Component itemParent = SwingUtilities.getAncestorOfClass(GUINumeric.class, invoker);
                    GUIPanelItem item = (GUIPanelItem) invoker;
                    // For a single-sensor panel, the clicked row alone identifies the attribute to
                    // edit.
                    if(itemParent instanceof SingleSensorUI){
                        ProfileEditorUtils.openProfileAttributeEditor(item.getDataStorageID(), item.getAttributeID());
                    }else if (itemParent instanceof CustomSensorUI){
                        CustomSensorUI customPanel = (CustomSensorUI) itemParent;
                        // Custom panels can hold attributes from several storages, so all rows are
                        // passed, and the clicked row's pair marks the one to edit.
                        ArrayList<DsAttrPair> ids = new ArrayList<DsAttrPair>();
                        for(GUIPanelItem nItem: customPanel.getPanelItems()){
                            ids.add(new DsAttrPair(nItem.getDataStorageID(), nItem.getAttributeID()));
                        }
                        ProfileEditorUtils.openProfileCustomAttributeEditor(
                                ids,
                                new DsAttrPair(item.getDataStorageID(), item.getAttributeID()),
                                customPanel.interAPIgetCustomLabel());
                    }
                }else{
                    // A click outside any row resolves to the invoker itself or its nearest
                    // numeric panel ancestor; any other result does nothing.
                    if(!(invoker instanceof GUINumeric)){
                        invoker = SwingUtilities.getAncestorOfClass(GUINumeric.class, invoker);
                    }
                    if(invoker instanceof SingleSensorUI){
                        SingleSensorUI sensorPanel = (SingleSensorUI) invoker;
                        // No row was picked, so the editor for the whole storage opens.
                        ProfileEditorUtils.openProfileDataStorageEditor(sensorPanel.getDataStorageID());
                    }else if (invoker instanceof CustomSensorUI){
                        CustomSensorUI customPanel = (CustomSensorUI) invoker;
                        ArrayList<DsAttrPair> ids = new ArrayList<DsAttrPair>();
                        for(GUIPanelItem nItem: customPanel.getPanelItems()){
                            ids.add(new DsAttrPair(nItem.getDataStorageID(), nItem.getAttributeID()));
                        }
                        ProfileEditorUtils.openProfileCustomEditor(
                                ids,
                                customPanel.interAPIgetCustomLabel());
                    }
                }
            }
        }
    }

    @Override
    public boolean isEnabled(){
        return getTC2WorkWith() != null;
    }
    
    private TopComponent getTC2WorkWith(){
        return WindowManager.getDefault().getRegistry().getActivated();
    }
}
