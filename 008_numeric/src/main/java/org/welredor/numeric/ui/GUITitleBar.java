/*
 * Title bar for a numeric panel: a title label that takes all spare width, followed by settings,
 * dock and close buttons in GridBag columns 1 to 3 at the right edge. It paints a translucent
 * vertical gradient with a two-pixel line at the bottom and reports itself as not opaque so the
 * owner's rounded background shows through. The settings button stays hidden until a listener is
 * added. Buttons only expose add-listener methods; GUINumeric forwards their events under its own
 * source.
 */
package org.welredor.numeric.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.netbeans.swing.tabcontrol.TabDisplayer;
import org.netbeans.swing.tabcontrol.plaf.TabControlButtonFactory;
import org.openide.util.NbBundle;

final class GUITitleBar extends JComponent{
 
    private JButton settingsButton;
    private JButton undockButton;
    private JButton closeButton;
    /**
     * Initialized before the constructor body runs, so the setFont override can reach it when the
     * constructor calls setFont.
     */
    private GUITitleLabel titleLabel = new GUITitleLabel();
    
    /** Creates new title bar */
    public GUITitleBar() {

        // Initialize
        setName("vistaTitleBar");
        setFont(new Font("Dialog", Font.BOLD, 12));
        this.setLayout(new GridBagLayout());
             
        //Create button

        closeButton = TabControlButtonFactory.createCloseButton(new TabDisplayer());
        // Tooltip text comes from the package resource bundle by key.
        closeButton.setToolTipText(NbBundle.getMessage(GUITitleBar.class, "GUITitleBar.closeButton.toolTipText"));

        undockButton = new JButton();
        undockButton.setIcon(new ImageIcon(getClass().getResource("/org/welredor/numeric/resources/dock_enabled.png"))); // NOI18N
        undockButton.setBorder(null);
        undockButton.setContentAreaFilled(false);
        undockButton.setFocusPainted(false);
        undockButton.setPressedIcon(new ImageIcon(getClass().getResource("/org/welredor/numeric/resources/dock_pressed.png"))); // NOI18N
        undockButton.setRolloverIcon(new ImageIcon(getClass().getResource("/org/welredor/numeric/resources/dock_rollover.png"))); // NOI18N

        settingsButton = new JButton();
        settingsButton.setIcon(new ImageIcon(getClass().getResource("/org/welredor/numeric/resources/gear_enabled.png"))); // NOI18N
        settingsButton.setBorder(null);
        settingsButton.setContentAreaFilled(false);
        settingsButton.setFocusPainted(false);
        settingsButton.setPressedIcon(new ImageIcon(getClass().getResource("/org/welredor/numeric/resources/gear_pressed.png"))); // NOI18N
        settingsButton.setRolloverIcon(new ImageIcon(getClass().getResource("/org/welredor/numeric/resources/gear_rollover.png"))); // NOI18N
        settingsButton.setToolTipText(NbBundle.getMessage(GUITitleBar.class, "GUITitleBar.settingsButton.toolTipText"));
        // Hidden until addSettingsButtonActionListener makes it visible.
        settingsButton.setVisible(false);
            
        //BUILD COMPONENT
        add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
        // Buttons have zero weight, keep their preferred width and fill the height; insets leave 1
        // pixel between them and 2 pixels before the right edge.
        add(settingsButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_END, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 1), 0, 0));
        add(undockButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_END, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 1), 0, 0));
        add(closeButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_END, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 2), 0, 0));
    }
   
    /**
     * Trims and appends one space, and getText trims again, so " Temp " is stored as "Temp " and
     * read back as "Temp".
     */
    public void setText(String text){
        titleLabel.setText(text.trim()+" ");
    }
    
    public String getText(){
        return titleLabel.getText().trim();
    }

    @Override
    public void setFont(Font font) {
        // Passing the font on to the label lets GUINumeric.updateFonts change the title font
        // through the bar.
        super.setFont(font);
        titleLabel.setFont(font);
    }

    /**
     * The docked state makes the tooltip offer undocking, the undocked state docking.
     */
    public void dockChangeNotify(boolean isDocked){
        if(isDocked){
            undockButton.setToolTipText(NbBundle.getMessage(GUITitleBar.class, "GUITitleBar.undockButton.undock.toolTipText"));
        }
        else{
            undockButton.setToolTipText(NbBundle.getMessage(GUITitleBar.class, "GUITitleBar.undockButton.dock.toolTipText"));
        }
    }

    @Override
    public boolean isOpaque() {
        return false;
    }   

    /**
     * Constant factor multiplying every alpha used in paintComponent.
     */
    private float getAlpha(){
        return 1.0f;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        GUIConstants.setupGraphics(g2);

        // Save paint and set new paint for background
        Paint oldPaint = g2.getPaint();
        float[] rgb = new Color(0xe9efff).getRGBColorComponents(null);
        // The gradient runs from 0.2 alpha at the top to 0.8 at the bottom edge in the same hue.
        g2.setPaint(new GradientPaint(0, 0, new Color(rgb[0], rgb[1],
                rgb[2], 0.2f * getAlpha()), 0, getHeight(), new Color(rgb[0],
                rgb[1], rgb[2], 0.8f * getAlpha())));
        g2.fillRect(0, 0, getWidth(), getHeight());
        // Restore paint and draw bottom line
        g2.setPaint(oldPaint);
        // Two lines at 0.6 alpha cover the bottom two pixel rows.
        g2.setColor(new Color(rgb[0], rgb[1], rgb[2], 0.6f * getAlpha()));
        g2.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
        g2.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2);
    }

    public void addCloseButtonActionListener(ActionListener l){
        closeButton.addActionListener(l);
    }
    
    public void addDockingButtonActionListener(ActionListener l){
        undockButton.addActionListener(l);
    }

    /**
     * Adding any listener also reveals the button.
     */
    public void addSettingsButtonActionListener(ActionListener l){
        settingsButton.addActionListener(l);
        settingsButton.setVisible(true);
    }

}
