/*
 * Abstract rounded panel that stacks a title bar above a content area listing the items a subclass
 * returns from getPanelItems. Clicks on the title bar's close and dock buttons, and on the
 * settings button once a listener is added, are re-sent with this panel as the event source to one
 * listener slot per button, so a later add replaces the earlier listener. Item fonts come from
 * GUIConstants and are reapplied when the item list is rebuilt through itemCountChanged or when
 * any key in this class's module preferences changes. The preference listener is handed to
 * registrySupport, which also receives this panel's addNotify and removeNotify calls.
 */
package org.welredor.numeric.ui;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.List;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import org.welredor.api.view.JHierarchyRegisteringSupport;
import org.welredor.api.view.JHierarchyRegistredListener;
import org.welredor.numeric.NMouseProcessor;
import org.openide.util.NbPreferences;

public abstract class GUINumeric extends JPanel{
        
    /**
     * Arc width and height used when filling the rounded background in paintComponent.
     */
    private Dimension arcs = new Dimension(10,10);//Panel fillet radius
    private GUITitleBar titleBar = new GUITitleBar();
    private GUINumericContentPanel contentPanel = new GUINumericContentPanel();
    private ActionListener closeButtonActionListener = null;
    private ActionListener dockingButtonActionListener = null;
    private ActionListener settingsButtonActionListener = null;
    /**
     * Collects listeners from addRegistryListener and is given the hierarchy notifications from
     * addNotify and removeNotify.
     */
    private JHierarchyRegisteringSupport registrySupport = new JHierarchyRegisteringSupport(GUINumeric.this);
    
    public GUINumeric(){
        super();
        
        //Initialize
        setBackground(new Color(255,255,255));
        setForeground(new Color(137,140,149));
        setBorder(new GUINumericBorder(true, new Dimension(10,10)));
        // Not opaque, so super.paintComponent fills no background and only the rounded rectangle
        // from paintComponent is painted, leaving the corners see-through.
        setOpaque(false);
        setLayout(new BorderLayout());
        addMouseListener(NMouseProcessor.getDefault());
        addRegistryListener(new NbPreferencesAgent());
        
        titleBar.addCloseButtonActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                //Forward the action with this class as Source, not the
                //windowTitle
                if(closeButtonActionListener != null){
                    e.setSource(GUINumeric.this);
                    closeButtonActionListener.actionPerformed(e);
                }
            }
        });
        
        titleBar.addDockingButtonActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                //Forward the action with this class as Source, not the
                //windowTitle
                if(dockingButtonActionListener != null){
                    e.setSource(GUINumeric.this);
                    dockingButtonActionListener.actionPerformed(e);
                }
            }
        });
        
        titleBar.addMouseListener(NMouseProcessor.getDefault());
        
        add(titleBar, BorderLayout.NORTH);
        add(contentPanel, BorderLayout.CENTER);      
    }
    
    public abstract List<GUIPanelItem> getPanelItems();
    
    public abstract List<AbstractAction> getActions();
    
    @Override
    public void addNotify(){
        super.addNotify();
        registrySupport.componentAddNotify();
    }
    
    @Override
    public void removeNotify(){
        registrySupport.componentRemoveNotify();
        super.removeNotify();
    }
    
    public final void addRegistryListener(JHierarchyRegistredListener l){
        registrySupport.add(l);
    }
    
    /**
     * Applies the four GUIConstants fonts, then gives every attribute label the same minimum width
     * so the values of all rows start at one x position. Fonts must be set before measuring, since
     * preferred widths depend on them; e.g. attribute labels 40, 65 and 52 pixels wide all get a
     * minimum width of 65. With no items the loops do nothing.
     */
    void updateFonts(){
                        
        Font titleFont = GUIConstants.getTitleFont();
        Font attributeFont = GUIConstants.getAttributeFont();
        Font valuesFont = GUIConstants.getValueFont();
        Font unitsFont = GUIConstants.getUnitsFont();
        
        titleBar.setFont(titleFont);
        
        List<GUIPanelItem> panelItems = getPanelItems();
        for(GUIPanelItem item: panelItems){
            item.attributeName.setFont(attributeFont);
            item.value.setFont(valuesFont);
            item.unit.setFont(unitsFont);
        }
        
        int maxWidth = 0;
        for(GUIPanelItem item: panelItems){
            maxWidth = Math.max(maxWidth, item.attributeName.getPreferredSize().width);
        }
        
        Dimension dim;
        for(GUIPanelItem item: panelItems){
            // The Dimension from getMinimumSize is changed and written back, so the label keeps
            // its minimum height.
            dim = item.attributeName.getMinimumSize();
            dim.width = maxWidth;
            item.attributeName.setMinimumSize(dim);
            item.revalidate();
        }
    }
    
    /**
     * Call after the list returned by getPanelItems changes: the content panel is rebuilt first,
     * then fonts and label widths are reapplied to the current items.
     */
    public void itemCountChanged(){
        contentPanel.setContent(getPanelItems());
        updateFonts();
    }

    @Override
    protected void paintComponent(Graphics g){
        super.paintComponent(g);
        // A copy of the Graphics is set up and disposed so the GUIConstants rendering settings
        // don't carry over to the border and children painted afterwards.
        Graphics2D g2 = (Graphics2D)g.create();
        GUIConstants.setupGraphics(g2);
               
        g2.setColor(getBackground());
        g2.fillRoundRect(0, 0, getWidth(), getHeight(), arcs.width, arcs.height);

        g2.setStroke(new BasicStroke());
        g2.dispose();
    }
    
    public void setTitleText(String title){
        titleBar.setText(title);
    }
    
    public String getTitleText(){
        return titleBar.getText();
    }
    
    /**
     * Only one close listener is kept; a second call replaces the first.
     */
    public void addCloseActionListener(ActionListener l){
        closeButtonActionListener = l;
    }
    
    /**
     * Clears the slot only when l is the listener currently held.
     */
    public void removeCloseActionListener(ActionListener l){
        if(closeButtonActionListener == l){
            closeButtonActionListener = null;
        }
    }
    
    public void addDockingActionListener(ActionListener l){
        dockingButtonActionListener = l;
    }
    
    public void removeDockingActionListener(ActionListener l){
        if(dockingButtonActionListener == l){
            dockingButtonActionListener = null;
        }
    }

    /**
     * The forwarding listener is attached to the title bar only while no settings listener is
     * held, which also makes the settings button visible; later calls just swap the target.
     */
    public void addSettingsActionListener(ActionListener l){
        if(settingsButtonActionListener == null){
            titleBar.addSettingsButtonActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    e.setSource(GUINumeric.this);
                    settingsButtonActionListener.actionPerformed(e);
                }
            });
        }
        settingsButtonActionListener = l;
    }
    
    public void addTitleBarMouseAndMotionListener(MouseAdapter mouseAndMotionListener){
        titleBar.addMouseListener(mouseAndMotionListener);
        titleBar.addMouseMotionListener(mouseAndMotionListener);
    }
    
    /**
     * Sends any change in the module preferences of the concrete panel class on to updateFonts.
     */
    private class NbPreferencesAgent implements JHierarchyRegistredListener, PreferenceChangeListener{

        @Override
        public void registerListener() {
            // Removing first means repeated registration leaves this listener attached once; any
            // failure of the removal is ignored.
            Preferences p = NbPreferences.forModule(GUINumeric.this.getClass());
            try{p.removePreferenceChangeListener(this);}catch(Exception exc){}
            p.addPreferenceChangeListener(this);
        }

        @Override
        public void unregisterListener() {
            Preferences p = NbPreferences.forModule(GUINumeric.this.getClass());
            try{p.removePreferenceChangeListener(this);}catch(Exception exc){}
        }

        @Override
        public void preferenceChange(PreferenceChangeEvent evt) {
            // Every preference change triggers a refresh, whatever its key.
            updateFonts();
        }
        
    }
    
}
