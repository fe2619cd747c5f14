/*
 * Lets the user calibrate a raster map by placing two markers on its image and entering a GPS
 * coordinate for each, then checks the pair and writes it into the map's configuration.
 * setSrcMapFile rebuilds the form, loads any saved calibration into the two pixel slots and the
 * two point editors, and shows the image. Clicks and drags on the image move whichever slot's
 * target button is selected in the shared button group, and the inner MapDisplayer paints markers
 * from the same points array, highlighting the active one. The panel's size is saved to module
 * preferences when the view closes and read back when the form is built.
 */
package org.welredor.map.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import org.welredor.map.custom.persistence.MapConfig;
import org.welredor.map.custom.persistence.PersistenceManager;
import org.welredor.map.custom.view.MapImage;
import org.welredor.util.GpsPoint2D;
import org.welredor.util.LocatorDialog;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;

final class MapCalibrationPanel extends LocatorDialog.StandAlonePanel {

    /**
     * Pixel positions of the two markers on the map label: index 0 pairs with pointEditor1 and
     * index 1 with pointEditor2. A slot stays null until it is loaded from a saved config or set
     * by a click, and store refuses to save while either slot is null.
     */
    private Point[] points;
    /**
     * Supplies the image and any saved calibration, and receives the new config in store. It is
     * only set by setSrcMapFile, so that must run before Save is pressed.
     */
    private MapImage map;

    public MapCalibrationPanel() {
        points = new Point[2];
        initComponents();
    }

    /**
     * Rebuilds every component and resets both marker slots, so values from a previously shown map
     * do not carry over. After this the editors hold the saved GPS values only when a usable
     * config exists.
     */
    public void setSrcMapFile(final MapImage map) {
        this.map = map;
        removeAll();
        points = new Point[2];
        initComponents();
        MapConfig mc = null;
        try {
            mc = map.getConfig();
        } catch (IOException ex) {
            // A config that cannot be read is handled like a map with no calibration: both editors
            // stay empty and both points stay null.
            mc = null;
        }
        // Both arrays need at least two entries, and only the first two are used. With fewer
        // entries in either array the form starts empty rather than half filled.
        if (mc != null && mc.pxPoints.length >= 2 && mc.gpsPoints.length >= 2) {
            points[0] = mc.pxPoints[0];
            points[1] = mc.pxPoints[1];
            pointEditor1.setValue(mc.gpsPoints[0]);
            pointEditor2.setValue(mc.gpsPoints[1]);
        }
        mapDisplayer.setIcon(map.getImageIcon());
    }

    @Override
    protected void closeViewWindow() {
        // Saves the size before the parent closes the window, so the next form built by
        // initComponents opens at this size. Cancel and a successful Save both close through here.
        storeUserSize();
        super.closeViewWindow();
    }

    private Dimension getInitSize() {
        return new Dimension(750, 550);
    }

    /**
     * Reads the saved width and height, each falling back to 750 x 550 when nothing has been
     * stored yet.
     */
    Dimension getUserSize() {
        final int w = NbPreferences.forModule(MapCalibrationPanel.class).getInt("CalibrationWidth", getInitSize().width);
        final int h = NbPreferences.forModule(MapCalibrationPanel.class).getInt("CalibrationHeight", getInitSize().height);
        return new Dimension(w, h);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        final Rectangle screenBounds = Utilities.getUsableScreenBounds();
        // Keeps the panel at least 101 pixels smaller than the usable screen in each direction.
        // For example, a 1280 x 800 usable area with a preferred size of 1400 x 900 gives 1179 x
        // 699.
        return new Dimension(Math.min(d.width, screenBounds.width - 101), Math.min(d.height, screenBounds.height - 101));
    }

    void storeUserSize() {
        Dimension d = getSize();
        NbPreferences.forModule(MapCalibrationPanel.class).putInt("CalibrationWidth", d.width);
        NbPreferences.forModule(MapCalibrationPanel.class).putInt("CalibrationHeight", d.height);
        // Also makes the current size the preferred size, so later layout passes keep it instead
        // of the value read when the form was built.
        setPreferredSize(d);
    }

    private void targetButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_targetButtonActionPerformed
        // Repaints so the highlighted marker follows the newly selected target button.
        repaint();
    }//GEN-LAST:event_targetButtonActionPerformed

    /** Builds the form's components and layout; called from the constructor
     * and again whenever a new map is set.
     */
    @SuppressWarnings("unchecked")
    // //GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jScrollPane1 = new javax.swing.JScrollPane();
        pane = new javax.swing.JPanel();
        mapDisplayer = new MapDisplayer();
        leftPanel = new javax.swing.JPanel();
        controls = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        pointEditor1 = new org.welredor.map.view.PointEditor(NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.pointEditor1.text")) ;
        jPanel1 = pointEditor1;
        pointEditor2 = new org.welredor.map.view.PointEditor(NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.pointEditor2.text"));
        jPanel2 = pointEditor2;
        jLabel1 = new javax.swing.JLabel();

        // getPreferredSize still clamps this saved size to the screen.
        setPreferredSize(getUserSize());
        setLayout(new java.awt.BorderLayout());

        jScrollPane1.setPreferredSize(new java.awt.Dimension(200, 200));

        pane.setCursor(new java.awt.Cursor(java.awt.Cursor.CROSSHAIR_CURSOR));
        // Left alignment with zero gaps puts the map label at the pane's top-left corner and sizes
        // the pane tightly around it.
        pane.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        mapDisplayer.setText(org.openide.util.NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.mapDisplayer.text")); // NOI18N
        mapDisplayer.setAlignmentY(0.0F);
        mapDisplayer.setCursor(new java.awt.Cursor(java.awt.Cursor.CROSSHAIR_CURSOR));
        // Both the press and the drag listener route to handlers that move the selected marker, so
        // a marker can be placed with one click or dragged into position.
        mapDisplayer.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                mapDisplayerMousePressed(evt);
            }
        });
        mapDisplayer.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                mapDisplayerMouseDragged(evt);
            }
        });
        pane.add(mapDisplayer);

        jScrollPane1.setViewportView(pane);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

        leftPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(7, 12, 0, 7));

        controls.setMinimumSize(new java.awt.Dimension(212, 45));

        cancelButton.setText(org.openide.util.NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.cancelButton.text")); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        saveButton.setText(org.openide.util.NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.saveButton.text")); // NOI18N
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        GroupLayout controlsLayout = new GroupLayout(controls);
        controls.setLayout(controlsLayout);
        controlsLayout.setHorizontalGroup(
            controlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, controlsLayout.createSequentialGroup()
                .addContainerGap(127, Short.MAX_VALUE)
                .addComponent(saveButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );
        // Gives Save and Cancel the same width.
        controlsLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cancelButton, saveButton});

        controlsLayout.setVerticalGroup(
            controlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(controlsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(controlsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(saveButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel1.setText(org.openide.util.NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.jLabel1.text")); // NOI18N

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 73, Short.MAX_VALUE)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pointEditor1.getTargetBtn().addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                targetButtonActionPerformed(evt);
            }
        });
        // Both target buttons share one group, so at most one marker can be edited at a time.
        // Until one of them is selected, clicks on the map do nothing.
        buttonGroup1.add(pointEditor1.getTargetBtn());

        pointEditor2.getTargetBtn().addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                targetButtonActionPerformed(evt);
            }
        });
        buttonGroup1.add(pointEditor2.getTargetBtn());

        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(controls, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, leftPanelLayout.createSequentialGroup()
                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(controls, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(leftPanel, java.awt.BorderLayout.EAST);
    }// </editor-fold>//GEN-END:initComponents

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        closeViewWindow();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
        // The window stays open when validation or writing fails, so the user can correct the
        // input after reading the message store has already shown.
        if (store()) {
            closeViewWindow();
        }
    }//GEN-LAST:event_saveButtonActionPerformed

    private void mapDisplayerMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_mapDisplayerMousePressed
        // Nothing is selected, so there is no marker to move.
        if (buttonGroup1.getSelection() == null) {
            return;
        }
        // Any selection other than the first editor's target counts as the second marker.
        final int index = buttonGroup1.isSelected(pointEditor1.getTargetBtn().getModel()) ? 0 : 1;
        // Ignores positions outside the label's area, such as a drag that runs past the edge of
        // the image, so the marker keeps its last valid position.
        if (mapDisplayer.getBounds().contains(evt.getPoint())) {
            points[index] = evt.getPoint();
        }
        repaint();
    }//GEN-LAST:event_mapDisplayerMousePressed

    /**
     * Same logic as a press, applied on every drag event, so the marker follows the cursor.
     */
    private void mapDisplayerMouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_mapDisplayerMouseDragged
        if (buttonGroup1.getSelection() == null) {
            return;
        }
        final int index = buttonGroup1.isSelected(pointEditor1.getTargetBtn().getModel()) ? 0 : 1;
        if (mapDisplayer.getBounds().contains(evt.getPoint())) {
            points[index] = evt.getPoint();
        }
        repaint();
    }//GEN-LAST:event_mapDisplayerMouseDragged

    /**
     * Runs the checks in a fixed order and stops at the first one that fails, showing its message
     * and returning false. The order is: both GPS values present, both markers placed, markers
     * differ in x and y, coordinates differ in latitude and longitude, and the orientation of the
     * two points agrees. Only then is the config written.
     */
    private boolean store() {
        final GpsPoint2D gps1 = ((PointEditor) jPanel1).getValue();
        if (gps1 == null) {
            LocatorDialog.PlainMessage.showInformation(
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.gpsValue", "1"),
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.title"));
            return false;
        }
        final GpsPoint2D gps2 = ((PointEditor) jPanel2).getValue();
        if (gps2 == null) {
            LocatorDialog.PlainMessage.showInformation(
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.gpsValue", "2"),
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.title"));
            return false;
        }
        for (int i = 0; i < points.length; i++) {
            if (points[i] == null) {
                LocatorDialog.PlainMessage.showInformation(
                        NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.notEnough"),
                        NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.title"));
                return false;
            }
        }
        final Point p1 = points[0];
        final Point p2 = points[1];
        // Each axis needs a nonzero pixel span to scale against. Markers at (100, 50) and (100,
        // 300) share x = 100, so they are rejected.
        if (p1.x == p2.x || p1.y == p2.y) {
            LocatorDialog.PlainMessage.showInformation(
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.inLine"),
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.title"));
            return false;
        }
        // Same rule on the GPS side: equal latitudes or equal longitudes would give a zero span on
        // that axis.
        if (gps1.latitude == gps2.latitude || gps1.longitude == gps2.longitude) {
            LocatorDialog.PlainMessage.showInformation(
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.sameLatLon"),
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.title"));
            return false;
        }
        // Longitude must grow from left to right. With p1.x = 100 and p2.x = 400, gps1's longitude
        // must be smaller than gps2's; equal values were already rejected above.
        if (p1.x < p2.x && gps1.longitude > gps2.longitude) {
            LocatorDialog.PlainMessage.showInformation(
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.greaterLongitude"),
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.title"));
            return false;
        }
        if (p1.x > p2.x && gps1.longitude < gps2.longitude) {
            LocatorDialog.PlainMessage.showInformation(
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.lesserLongitude"),
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.title"));
            return false;
        }
        // Latitude must shrink as pixel y grows, because screen y increases downward. With p1.y =
        // 50 and p2.y = 300, gps1's latitude must be greater than gps2's.
        if (p1.y < p2.y && gps1.latitude < gps2.latitude) {
            LocatorDialog.PlainMessage.showInformation(
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.lesserLatitude"),
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.title"));
            return false;
        }
        if (p1.y > p2.y && gps1.latitude > gps2.latitude) {
            LocatorDialog.PlainMessage.showInformation(
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.greaterLatitude"),
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.error.title"));
            return false;
        }
        try {
            // The config stores the GPS pair and the pixel pair in the same order, so index i of
            // one array matches index i of the other. On an IOException, its message is shown and
            // nothing is persisted.
            map.updateConfig(new MapConfig(new GpsPoint2D[]{gps1, gps2}, new Point[]{p1, p2}));
        } catch (IOException ex) {
            LocatorDialog.PlainMessage.showInformation(ex.getMessage(),
                    NbBundle.getMessage(MapCalibrationPanel.class, "MapCalibrationPanel.ioerror.title"));
            return false;
        }
        // The persistence manager is only called after the map's config has been updated without
        // error.
        PersistenceManager.getDefault().store(null);
        PersistenceManager.getDefault().store(map.getImagePath());
        return true;
    }

    /**
     * Returns the lower-cased text after the last dot, or "" when there is no dot, the dot is the
     * first character, or the dot is the last character. For example, "Map.PNG" gives "png",
     * ".hidden" gives "", and "a." gives "".
     */
    private String getFileExt(final String fileName) {
        final int dotPos = fileName.lastIndexOf(".");
        if (dotPos > 0 && dotPos < fileName.length() - 1) {
            return fileName.substring(dotPos + 1).toLowerCase();
        }
        return "";
    }

    /**
     * Shows the map image as the label's icon and draws the two markers on top of it, reading the
     * outer points array and button group directly. Any change to either needs a repaint, which
     * the handlers above trigger.
     */
    private class MapDisplayer extends JLabel {

        private Image pointImg;
        private Image activePointImg;
        private int pointImgLeftToCenter;
        private int pointImgTopToCenter;

        public MapDisplayer() {
            pointImg = new ImageIcon(getClass().getResource("/org/welredor/map/resources/kalibrace-tercik.png")).getImage();
            activePointImg = new ImageIcon(getClass().getResource("/org/welredor/map/resources/kalibrace-tercik-active.png")).getImage();
            // drawPoint and drawActivePoint subtract these offsets from the marker position, so
            // pixel (18, 19) of the marker image lands exactly on the stored point.
            pointImgLeftToCenter = 18;
            pointImgTopToCenter = 19;
        }

        @Override
        protected void paintComponent(final Graphics g) {
            // The icon is painted first, so the markers are drawn over the map.
            super.paintComponent(g);
            final Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // An empty slot draws nothing. A slot is drawn highlighted only when its own target
            // button is the selected one.
            if (points[0] != null) {
                if (buttonGroup1.isSelected(pointEditor1.getTargetBtn().getModel())) {
                    drawActivePoint(g, points[0]);
                } else {
                    drawPoint(g, points[0]);
                }
            }
            if (points[1] != null) {
                if (buttonGroup1.isSelected(pointEditor2.getTargetBtn().getModel())) {
                    drawActivePoint(g, points[1]);
                } else {
                    drawPoint(g, points[1]);
                }
            }
        }

        private void drawPoint(final Graphics g, final Point p) {
            g.drawImage(pointImg, p.x - pointImgLeftToCenter, p.y - pointImgTopToCenter, this);
        }

        private void drawActivePoint(final Graphics g, final Point p) {
            g.drawImage(activePointImg, p.x - pointImgLeftToCenter, p.y - pointImgTopToCenter, this);
        }
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel controls;
    private javax.swing.JLabel jLabel1;
    private org.welredor.map.view.PointEditor pointEditor1;
    /**
     * Refers to the same object as pointEditor1, which is assigned to it in initComponents. store
     * reads the GPS value by casting this field back to PointEditor.
     */
    private javax.swing.JPanel jPanel1;
    private org.welredor.map.view.PointEditor pointEditor2;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel leftPanel;
    /**
     * Declared as JLabel but always holds a MapDisplayer, which is what draws the markers.
     */
    private javax.swing.JLabel mapDisplayer;
    private javax.swing.JPanel pane;
    private javax.swing.JButton saveButton;
    // End of variables declaration//GEN-END:variables
    
}
