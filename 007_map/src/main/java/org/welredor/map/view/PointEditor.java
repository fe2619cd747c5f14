/*
 * A Swing panel for entering one GPS point as latitude and longitude text, which is parsed back
 * with GPS.parseDMS when the value is read. The constructor builds the layout, then enables the
 * "actual GPS" button only if an opened DataStorage offers a GoogleGpsModel. Pressing that button
 * copies the position at the current view time from the first such model into both fields.
 * getValue marks each unparsable field red and returns null, and restores the normal colour on
 * every call. The target toggle button gets no listener here, so callers reach it through
 * getTargetBtn and attach their own handling.
 */
package org.welredor.map.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.welredor.api.FlightInfoObject;
import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileManager;
import org.welredor.api.view.ViewTime;
import org.welredor.map.googlemaps.core.GPS;
import org.welredor.map.googlemaps.core.GoogleGpsModel;
import org.welredor.util.GpsPoint2D;
import org.openide.util.NbBundle;

public class PointEditor extends javax.swing.JPanel {

    /**
     * Foreground colour of the latitude field, captured once after the components exist and used
     * to undo the red error marking.
     */
    private final Color defaultJTextFieldColor;

    /**
     * Creates an editor titled by a border.
     */
    public PointEditor(String title) {
        // this() must run first so the components are built before the titled border replaces the
        // 7-pixel empty border set in initComponents.
        this();
        setBorder(BorderFactory.createTitledBorder(title));
    }

    /**
     * Creates new form PointEditor
     */
    public PointEditor() {
        initComponents();

        // The button starts disabled, and this scan stops at the first storage that has a
        // GoogleGpsModel. The check runs only at construction, so a storage opened later does not
        // enable the button.
        for (DataStorage ds : org.welredor.api.datastorage.DataStorage.getRegistry().getOpened()) {
            GoogleGpsModel model = ds.getDataStorageModel(GoogleGpsModel.class);
            if (model != null) {
                actualGpsButton.setEnabled(true);
                break;
            }
        }
        // Read here because the text field is only created inside initComponents.
        defaultJTextFieldColor = latitudeTextField.getForeground();
    }
    
    /**
     * Exposes the toggle button so the owning view can react to it, since this class registers no
     * listener on it.
     */
    public JToggleButton getTargetBtn() {
        return targetBtn;
    }
    
    public GpsPoint2D getValue() {
        // The colours are reset before parsing, so a field the user has corrected since the last
        // call loses its red mark.
        latitudeTextField.setForeground(defaultJTextFieldColor);
        longitudeTextField.setForeground(defaultJTextFieldColor);
        // A NaN result is treated as text that could not be parsed.
        double decimalLatitude = GPS.parseDMS(latitudeTextField.getText());
        double decimallongitude = GPS.parseDMS(longitudeTextField.getText());
        // A point is returned only when both fields parse. If latitude parses but longitude reads
        // "abc", only the longitude field turns red and null is returned.
        if (!Double.isNaN(decimalLatitude) && !Double.isNaN(decimallongitude)) {
            return new GpsPoint2D(decimalLatitude, decimallongitude);
        }
        if(Double.isNaN(decimalLatitude))
            latitudeTextField.setForeground(Color.RED);
        if(Double.isNaN(decimallongitude))
            longitudeTextField.setForeground(Color.RED);
        return null;
    }
    
    /**
     * Writes the plain decimal form through String.valueOf, so 49.5 appears as "49.5" rather than
     * in degrees-minutes-seconds. p must not be null.
     */
    public void setValue(GpsPoint2D p) {
        latitudeTextField.setText(String.valueOf(p.latitude));
        longitudeTextField.setText(String.valueOf(p.longitude));
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        latitudeTextField = new JTextField();
        longitudeTextField = new JTextField();
        jLabel1 = new JLabel();
        jLabel10 = new JLabel();
        actualGpsButton = new JButton();
        targetBtn = new JToggleButton();

        // Default padding. The titled constructor replaces it.
        setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

        latitudeTextField.setColumns(15);
        latitudeTextField.setHorizontalAlignment(SwingConstants.TRAILING);
        // The initial field contents come from the resource bundle, and getValue parses them like
        // any user input.
        latitudeTextField.setText(org.openide.util.NbBundle.getMessage(PointEditor.class, "FormatedPointEditor.latitudeTextField.text")); // NOI18N

        longitudeTextField.setColumns(15);
        longitudeTextField.setHorizontalAlignment(SwingConstants.TRAILING);
        longitudeTextField.setText(org.openide.util.NbBundle.getMessage(PointEditor.class, "FormatedPointEditor.longitudeTextField.text")); // NOI18N

        jLabel1.setText(org.openide.util.NbBundle.getMessage(PointEditor.class, "FormatedPointEditor.jLabel1.text")); // NOI18N

        jLabel10.setText(org.openide.util.NbBundle.getMessage(PointEditor.class, "FormatedPointEditor.jLabel10.text")); // NOI18N

        actualGpsButton.setIcon(new ImageIcon(getClass().getResource("/org/welredor/map/resources/letadlo-zvlast-male.png"))); // NOI18N
        actualGpsButton.setText(org.openide.util.NbBundle.getMessage(PointEditor.class, "FormatedPointEditor.actualGpsButton.text")); // NOI18N
        // Stays disabled unless the constructor finds an opened storage with a GoogleGpsModel.
        actualGpsButton.setEnabled(false);
        actualGpsButton.setMargin(new Insets(2, 6, 2, 6));
        actualGpsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                actualGpsButtonActionPerformed(evt);
            }
        });

        targetBtn.setIcon(new ImageIcon(getClass().getResource("/org/welredor/map/resources/kalibrace-tercik-btn.png"))); // NOI18N
        targetBtn.setText(org.openide.util.NbBundle.getMessage(PointEditor.class, "FormatedPointEditor.targetBtn.text")); // NOI18N
        targetBtn.setMargin(new Insets(2, 6, 2, 6));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addGap(12, 12, 12)
                                .addComponent(latitudeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel10)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(longitudeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(targetBtn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(actualGpsButton)))
                .addContainerGap(34, Short.MAX_VALUE))
        );

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(latitudeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(longitudeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 11, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(actualGpsButton)
                    .addComponent(targetBtn)))
        );

        // Gives both buttons the same height even though their texts and icons differ.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {actualGpsButton, targetBtn});

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Fills the fields from the first opened storage that has a GoogleGpsModel; every later
     * storage is ignored.
     */
    private void actualGpsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_actualGpsButtonActionPerformed
        for (DataStorage ds : org.welredor.api.datastorage.DataStorage.getRegistry().getOpened()) {
            GoogleGpsModel model = ds.getDataStorageModel(GoogleGpsModel.class);
            if (model != null) {
                DataStorageProfile profile = ProfileManager.getDefault().find(ds.getID());
                // Without a profile the handler returns at once, leaving the fields unchanged and
                // trying no other storage.
                if(profile == null) return;
                Map<Integer, DataStorage.AttributeDescriptor> attributes = model.getAttributes();
                // Attribute key 5 feeds latitude and key 4 feeds longitude, and the same keys read
                // the entry values below. A key missing from the map makes get return null, and
                // this line then throws.
                int sourceLatID = attributes.get(5).getAttributeID();
                int sourceLonID = attributes.get(4).getAttributeID();
                // Looks up the entry for the current view time. A null index means no entry
                // matches, so the fields keep their text.
                Integer index = model.find(ViewTime.getDefault().getViewTime());
                if(index != null) {
                    FlightInfoObject f = (FlightInfoObject) model.getEntryList().get(index);
                    // The profile formats the value for display, so getValue must later be able to
                    // parse whatever text the profile produces here.
                    latitudeTextField.setText(profile.getAttributeDisplayValue(sourceLatID, f.getAttrValue(5)));
                    longitudeTextField.setText(profile.getAttributeDisplayValue(sourceLonID, f.getAttrValue(4)));
                }
                // Stops after the first storage with a model, whether or not an entry was found.
                break;
            }
        }
    }//GEN-LAST:event_actualGpsButtonActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton actualGpsButton;
    private JLabel jLabel1;
    private JLabel jLabel10;
    /**
     * Holds latitude text that getValue parses and that both setValue and the actual-GPS handler
     * overwrite.
     */
    private JTextField latitudeTextField;
    private JTextField longitudeTextField;
    private JToggleButton targetBtn;
    // End of variables declaration//GEN-END:variables
}
