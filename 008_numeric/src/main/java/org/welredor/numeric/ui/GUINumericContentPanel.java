/*
 * Lays out the given panel items as one column with GroupLayout, each row stretching to the
 * panel's width and kept at its preferred height, with unrelated-component gaps between rows. An
 * empty list shows the GUINumericEmptyPanel instance instead. The whole layout is rebuilt on each
 * setContent call.
 */
package org.welredor.numeric.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

final class GUINumericContentPanel extends JPanel {

    public GUINumericContentPanel() {
        super();
        // Init Main Components
        initComponents();
    }
    
    public void setContent(List<GUIPanelItem> panelItems){
        // Copying into a JPanel list leaves the caller's list untouched and lets the placeholder
        // be added.
        ArrayList<JPanel> list = new ArrayList<JPanel>(panelItems);
        if(list.isEmpty()){
            list.add(GUINumericEmptyPanel.getInstance());
        }
        
        // Old rows are removed and a new GroupLayout is installed, so no group from the previous
        // content remains.
        removeAll();
        GroupLayout contentPanelLayout = new GroupLayout(this);
        setLayout(contentPanelLayout);
        GroupLayout.ParallelGroup pg = contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        for(JPanel panel: list){
            pg.addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
        }
        
        GroupLayout.SequentialGroup sg = contentPanelLayout.createSequentialGroup();
        sg.addContainerGap();
        if(!list.isEmpty()){
            sg.addComponent(list.get(0), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        }
        for(int i = 1; i < list.size(); i++){
            sg.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
            sg.addComponent(list.get(i), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        }
        // The trailing gap prefers 104 pixels and may grow without limit, so spare height collects
        // below the last row; the horizontal group ends the same way.
        sg.addContainerGap(104, Short.MAX_VALUE);
        
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(contentPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pg)
                        .addContainerGap(104, Short.MAX_VALUE)
            )
        );
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(sg)
        );
        // Needed because the children change after the panel may already be shown.
        revalidate();
        repaint();
    }

    private void initComponents() {
        //Create Components
        setOpaque(false);       
    }
}
