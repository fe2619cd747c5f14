/*
 * Builds a chooser panel that lists the data storage profiles of the activated user profile group
 * in two tabs, split by whether the default DataStorageManager currently finds each storage.
 * Subclasses supply the row component for each profile and decide what to do with a custom panel.
 * The base class sorts the rows, places them in the right tab and lays them out. A subclass
 * constructor must call initGUI, which fills both lists before initComponents wraps them in scroll
 * panes. The custom-sensor button runs a nested dialog and, once confirmed, hands its result to
 * the subclass, records OK and closes; the create button records OK and closes; the close button
 * only closes.
 */
package org.welredor.numeric.editor;

import java.awt.Component;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.UserProfileGroup;
import org.welredor.numeric.ui.CustomSensorUI;
import org.welredor.util.LocatorDialog;

public abstract class AbstractDataStorageChooserGUI extends LocatorDialog.StandAlonePanel {
    /**
     * Rows for storages the manager currently finds. Both panels are replaced on each initGUI call
     * and become the scroll contents of the two tabs.
     */
    private JPanel activeDsPanel;
    private JPanel inactiveDsPanel;
    
    /**
     * Protected so a subclass can change them in its constructor before initGUI, for example to
     * hide one. initComponents sets their text and listeners but never their visibility.
     */
    protected JButton controlBtnCreate = new JButton();
    protected JButton controlBtnClose = new JButton();
    
    
    /** Sorts the activated profiles by name and splits them into active and inactive data storages. */
    public void initGUI(){
        activeDsPanel = new JPanel();
        inactiveDsPanel = new JPanel();
        // Copied into an array so it can be sorted. With no profiles the array is empty, so the
        // sort and split are skipped and both tabs show empty lists.
        DataStorageProfile[] cp = UserProfileGroup.getRegistry().getActivated().getDataStorageProfiles().
                values().toArray(new DataStorageProfile[0]);
        
        
        if (cp.length != 0){
            Arrays.sort(cp, new Comparator<DataStorageProfile>() {
                
                @Override
                public int compare(DataStorageProfile o1, DataStorageProfile o2) {
                    // String.compareTo is case-sensitive, comparing UTF-16 char values, so "Zeta"
                    // (Z = 90) sorts before "alpha" (a = 97).
                    return  o1.getDataStorageDisplayName().compareTo(o2.getDataStorageDisplayName());
                }
            });
            
            DataStorageManager am = DataStorageManager.getDefault();
            for(DataStorageProfile profile : cp){
                // The row is created before the activity check, so each profile gets exactly one
                // row, placed in one of the two panels.
                Component panel = createItemEditComponent(profile);
                // A storage counts as active only when the manager returns a non-null result for
                // its ID; any other result puts the row under the inactive tab.
                if (am.find(profile.getDataStorageID()) != null)
                    activeDsPanel.add(panel);
                else 
                    inactiveDsPanel.add(panel);
            }
        }
        
        // Must run after the split, because it installs the two already-filled panels as scroll
        // views.
        initComponents();
    }
        
    protected java.awt.Point getUserLocation(){
        return null;
    }
    
    protected void storeUserLocation(){
        
    }
    
    /**
     * Called once per profile, in sorted order, from inside initGUI. Any subclass state it reads
     * must therefore be assigned before the subclass calls initGUI. The returned component becomes
     * one row of a vertical BoxLayout list.
     */
    public abstract Component createItemEditComponent(DataStorageProfile profile);
    
    /**
     * Receives the panel built by the custom-sensor dialog, only after that dialog is confirmed;
     * the chooser then records OK and closes.
     */
    public abstract void addCustomNumericPanel(CustomSensorUI panel);
    
    private void initComponents() {
        jLabel1 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        createCustomBtn = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        activeScroll = new javax.swing.JScrollPane();
        // Local aliases point the layout code at the panels filled in initGUI and at the protected
        // buttons, so changes a subclass makes to those buttons beforehand carry through.
        JPanel activeSensorPanel = activeDsPanel;
        inactiveScroll = new javax.swing.JScrollPane();
        JPanel inactiveSensorPanel = inactiveDsPanel;
        JButton closeBtn = controlBtnClose;
        JButton createBtn = controlBtnCreate;
        
        setMinimumSize(new java.awt.Dimension(260, 310));
        
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        // Display texts come from the resource bundle beside this class, keyed by class name plus
        // component name.
        jLabel1.setText(org.openide.util.NbBundle.getMessage(AbstractDataStorageChooserGUI.class, "AbstractDataStorageChooserGUI.jLabel1.text")); // NOI18N
        
        jPanel2.setLayout(new java.awt.GridBagLayout());
        
        createCustomBtn.setText(org.openide.util.NbBundle.getMessage(AbstractDataStorageChooserGUI.class, "AbstractDataStorageChooserGUI.createCustomBtn.text")); // NOI18N
        createCustomBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createCustomBtnActionPerformed(evt);
            }
        });
        
        jPanel2.add(createCustomBtn, new java.awt.GridBagConstraints());
        
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        jLabel2.setText(org.openide.util.NbBundle.getMessage(AbstractDataStorageChooserGUI.class, "AbstractDataStorageChooserGUI.jLabel2.text")); // NOI18N
        
        jTabbedPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 7, 0, 0));
        
        activeScroll.setBorder(null);
        
        // PAGE_AXIS stacks the rows top to bottom in the order initGUI added them, which is sorted
        // by display name.
        activeSensorPanel.setLayout(new javax.swing.BoxLayout(activeSensorPanel, javax.swing.BoxLayout.PAGE_AXIS));
        activeScroll.setViewportView(activeSensorPanel);
        
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(AbstractDataStorageChooserGUI.class, "AbstractDataStorageChooserGUI.activeScroll.TabConstraints.tabTitle"), activeScroll); // NOI18N
        
        inactiveScroll.setBorder(null);
        
        inactiveSensorPanel.setLayout(new javax.swing.BoxLayout(inactiveSensorPanel, javax.swing.BoxLayout.PAGE_AXIS));
        inactiveScroll.setViewportView(inactiveSensorPanel);
        
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(AbstractDataStorageChooserGUI.class, "AbstractDataStorageChooserGUI.inactiveScroll.TabConstraints.tabTitle"), inactiveScroll); // NOI18N
        
        closeBtn.setText(org.openide.util.NbBundle.getMessage(AbstractDataStorageChooserGUI.class, "AbstractDataStorageChooserGUI.closeBtn.text")); // NOI18N
        closeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeBtnActionPerformed(evt);
            }
        });
        
        createBtn.setText(org.openide.util.NbBundle.getMessage(AbstractDataStorageChooserGUI.class, "AbstractDataStorageChooserGUI.createBtn.text")); // NOI18N
        createBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createBtnActionPerformed(evt);
            }
        });
        
        // Horizontally, the tab pane spans the full width, and each header pairs a left label with
        // a separator that stretches. The bottom row pushes the create and close buttons to the
        // right with a gap that can grow without limit.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jTabbedPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE))
                .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 226, GroupLayout.PREFERRED_SIZE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(126, Short.MAX_VALUE)
                .addComponent(createBtn)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(closeBtn)))
                .addContainerGap())
                );
        
        // Makes both buttons as wide as the wider of the two.
        layout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[] {closeBtn, createBtn});
        
        // Vertically, from the top: a header, the custom-button panel fixed at 46 pixels, a second
        // header, the tab pane, and the button row aligned on the text baseline. The tab pane
        // starts at 202 pixels and is the only part that grows.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel1)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel2)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(closeBtn)
                .addComponent(createBtn))
                .addContainerGap())
                );
    }
    
    private void createCustomBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // Opened with an empty value and shown as a nested dialog titled with this button's text.
        NewCustomSensorEditorGUI panel = new NewCustomSensorEditorGUI();
        panel.setValue("");
        if (LocatorDialog.Panel.showDialogPanel(panel, createCustomBtn.getText())){
            // The subclass receives the panel first. OK is then recorded before the window closes,
            // so the option is already set once the window is gone.
            this.addCustomNumericPanel(panel.getValue());
            setSelectedOption(LocatorDialog.StandAlonePanel.OK_OPTION);
            closeViewWindow();
        }
    }
    
    private void closeBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // Closes without setting an option, so the selected option keeps whatever value it already
        // had.
        closeViewWindow();
    }
    
    private void createBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // Same OK-then-close sequence as the custom path, but without creating a custom panel.
        setSelectedOption(LocatorDialog.StandAlonePanel.OK_OPTION);
        closeViewWindow();
    }
    
    private javax.swing.JScrollPane activeScroll;
    private javax.swing.JButton createCustomBtn;
    private javax.swing.JScrollPane inactiveScroll;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JTabbedPane jTabbedPane1;
}
