/*
 * Swing panel that switches the map type of a PlaneTrail between satellite and road map. It starts
 * from a GViewContext built from the trail's own context and preselects the matching radio button.
 * On each choice it builds a new context that differs only in map type and hands it to the trail
 * through commit. Pressing either preview image takes the same path by clicking its radio button.
 */
package org.welredor.map.newui;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.border.EtchedBorder;

import org.welredor.map.googlemaps.bg.GViewContext;
import org.openide.util.NbBundle;

/**
 * Custom options for using this provider as background image for planeTrail.
 * 
 * @see PlaneTrail
 */
public class JGoogleMapsSettings extends JPanel {

  private PlaneTrail planeTrail;
  private GViewContext currentContext;

  public JGoogleMapsSettings(PlaneTrail planeTrail)
  {
    this.planeTrail = planeTrail;
    // Built before initComponents, which reads its mapType to preselect a button.
    currentContext = new GViewContext(planeTrail.getViewContext());
    initComponents();
  }

  private void commit(GViewContext viewContext) {
    currentContext = viewContext;
    // currentContext is updated as well, so the next switch keeps this context's other fields.
    planeTrail.setViewContext(viewContext); 
  }

  private void initComponents()
  {

    mapTypeGroup = new ButtonGroup();
    satelliteRbtn = new JRadioButton();
    commonRbtn = new JRadioButton();
    jLabel1 = new JLabel();
    jSeparator1 = new JSeparator();
    satelliteLabel = new JLabel();
    commonLabel = new JLabel();

    mapTypeGroup.add(satelliteRbtn);
    // The map type string decides the selection; any value other than these two leaves neither
    // button selected.
    satelliteRbtn.setSelected("satellite".equals(currentContext.mapType));
    satelliteRbtn.setText(NbBundle.getMessage(JGoogleMapsSettings.class, 
                                              "JGoogleMapsSettings.satelliteRbtn.text")); // NOI18N
    satelliteRbtn.setFocusPainted(false);
    satelliteRbtn.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent evt)
      {
        satelliteRbtnActionPerformed(evt);
      }
    });

    mapTypeGroup.add(commonRbtn);
    commonRbtn.setSelected("roadmap".equals(currentContext.mapType));
    commonRbtn.setText(NbBundle.getMessage(JGoogleMapsSettings.class, 
                                           "JGoogleMapsSettings.commonRbtn.text")); // NOI18N
    commonRbtn.setFocusPainted(false);
    commonRbtn.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent evt)
      {
        commonRbtnActionPerformed(evt);
      }
    });

    // Fixed bold font for the section title, set regardless of the look and feel.
    jLabel1.setFont(new Font("Tahoma", Font.BOLD, 11));
    jLabel1.setText(NbBundle.getMessage(JGoogleMapsSettings.class, 
                                        "JGoogleMapsSettings.jLabel1.text")); // NOI18N
    jLabel1.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    satelliteLabel.setIcon(new ImageIcon(getClass().
        getResource("/org/welredor/map/resources/maptype_satellite.png"))); // NOI18N
    satelliteLabel.setBorder(BorderFactory.createEtchedBorder(
        EtchedBorder.RAISED));
    satelliteLabel.addMouseListener(new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent evt)
      {
        satelliteLabelMousePressed(evt);
      }
    });

    commonLabel.setIcon(new ImageIcon(getClass().
        getResource("/org/welredor/map/resources/maptype_common.png"))); // NOI18N
    commonLabel.setBorder(BorderFactory.createEtchedBorder(
        EtchedBorder.RAISED));
    commonLabel.addMouseListener(new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent evt)
      {
        commonLabelMousePressed(evt);
      }
    });

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Horizontally there is a header row of the bold title and a stretching separator, then two
    // columns indented by 10 px and 18 px apart, each with its preview image over its radio
    // button.
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.
        createSequentialGroup().addContainerGap().addGroup(layout.
        createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.
        createSequentialGroup().addComponent(jLabel1).addPreferredGap(
        LayoutStyle.ComponentPlacement.RELATED).addComponent(
        jSeparator1, GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE)).addGroup(
        layout.createSequentialGroup().addGap(10, 10, 10).addGroup(layout.
        createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
        satelliteLabel).addComponent(satelliteRbtn)).addGap(18, 18, 18).addGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
        commonRbtn).addComponent(commonLabel)))).addContainerGap()));
    // Vertically there is the header row, then the row of both images, then the row of both radio
    // buttons, with any leftover height at the bottom.
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.
        createSequentialGroup().addContainerGap().addGroup(layout.
        createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(
        jLabel1).addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
        LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.
        createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
        satelliteLabel).addComponent(commonLabel)).addPreferredGap(
        LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.
        createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
        satelliteRbtn).addComponent(commonRbtn)).addContainerGap(
        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

  }
  /**
   * These are created in initComponents, which the constructor calls before any handler can run.
   */
  private ButtonGroup mapTypeGroup;
  private JLabel commonLabel;
  private JRadioButton commonRbtn;
  private JLabel jLabel1;
  private JSeparator jSeparator1;
  private JLabel satelliteLabel;
  private JRadioButton satelliteRbtn;

  private void satelliteLabelMousePressed(MouseEvent evt)
  {
    // doClick fires the button's action listener, so a label press commits just as a button click
    // does; the check avoids committing the type already selected.
    if (!satelliteRbtn.isSelected()) {
      satelliteRbtn.doClick();
    }
  }

  private void commonLabelMousePressed(MouseEvent evt)
  {
    // Same as the satellite label, for the road map type.
    if (!commonRbtn.isSelected()) {
      commonRbtn.doClick();
    }
  }

  private void satelliteRbtnActionPerformed(ActionEvent evt)
  {
    // Only the map type changes; zoom, scale and sensor usage carry over from currentContext.
    commit(new GViewContext(currentContext.zoomLevel, currentContext.scale, 
                            "satellite",
                            currentContext.sensorUsage));
  }

  private void commonRbtnActionPerformed(ActionEvent evt)
  {
    // Mirrors the satellite handler, keeping zoom, scale and sensor usage but setting the road map
    // type.
    commit(new GViewContext(currentContext.zoomLevel, currentContext.scale,
                            "roadmap", 
                            currentContext.sensorUsage));
  }
}
