/*
 * Draws a 199-pixel square instrument: a compass background, a speed and altitude readout laid
 * over it, and a heading arrow painted on top of both. changeDirection turns a heading in degrees
 * into the arrow angle, shows speed converted from m/s to km/h and altitude as given, then
 * repaints. clear blanks both readouts and zeroes the angle. The arrow's position is fixed in the
 * constructor from the image sizes.
 */
package org.welredor.flightInstruments.positionStatus;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import org.welredor.api.AttrVal;
import org.welredor.api.profile.NumberLocalizator;
import org.openide.util.NbBundle;

public class SpeedAndDirectionUI extends javax.swing.JPanel {

    private static final NumberLocalizator formatter = new NumberLocalizator(Locale.US, "#0");
    /**
     * Arrow angle in radians; 0 draws the arrow image unrotated.
     */
    private double theta = 0;
    final Image arrowImage;
    final Image compassImage;
    final int centerX;
    final int centerY;
    final int tx;
    final int ty;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel altitudeLabel;
    private javax.swing.JLabel altitudeValue;
    private javax.swing.JLabel compassBackground;
    private javax.swing.JPanel numericContent;
    private javax.swing.JLabel speedLabel;
    private javax.swing.JLabel speedValue;

    // End of variables declaration//GEN-END:variables
    public SpeedAndDirectionUI() {
        initComponents();

        this.arrowImage = new ImageIcon(getClass().getResource("/org/welredor/flightInstruments/resources/kompas-jehla.png")).getImage();
        // The background image is loaded here only for its size; the label in initComponents loads
        // the same resource again to display it.
        this.compassImage = new ImageIcon(getClass().getResource("/org/welredor/flightInstruments/resources/kompas-bg.png")).getImage();
        this.centerX = this.arrowImage.getWidth(null) / 2;
        this.centerY = 73;

        Insets insets = this.getInsets();

        // tx and ty shift the arrow so its pivot lands on the background's centre, plus the insets
        // at construction time. For example, a 199 by 199 background, a 30-wide arrow and no
        // insets give tx = 99 - 15 + 1 = 85 and ty = 99 - 73 = 26. They are not recomputed later.
        this.tx = (this.compassImage.getWidth(null) / 2) - centerX + insets.left + 1;
        this.ty = (this.compassImage.getHeight(null) / 2) - centerY + insets.top;
    }

    private void initComponents() {

        this.numericContent = new javax.swing.JPanel();
        this.speedValue = new javax.swing.JLabel();
        this.speedLabel = new javax.swing.JLabel();
        this.altitudeValue = new javax.swing.JLabel();
        this.altitudeLabel = new javax.swing.JLabel();
        this.compassBackground = new javax.swing.JLabel();

        this.setMinimumSize(new java.awt.Dimension(199, 199));
        this.setOpaque(false);
        this.setPreferredSize(new java.awt.Dimension(199, 199));
        this.setLayout(null);

        // The readout panel is transparent so the compass background shows through around the
        // numbers.
        this.numericContent.setOpaque(false);
        this.numericContent.setLayout(new java.awt.GridBagLayout());

        this.speedValue.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 36));
        this.speedValue.setHorizontalAlignment(SwingConstants.CENTER);
        this.speedValue.setText(org.openide.util.NbBundle.getMessage(SpeedAndDirectionUI.class, "SpeedAndDirectionUI.speedValue.text")); // NOI18N
        this.speedValue.setMaximumSize(new java.awt.Dimension(100, 33));
        this.speedValue.setMinimumSize(new java.awt.Dimension(100, 33));
        this.speedValue.setPreferredSize(new java.awt.Dimension(100, 33));
        // The four labels stack in one column: speed value, speed caption with a 4-pixel gap below
        // it, altitude value, then altitude caption.
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        this.numericContent.add(this.speedValue, gridBagConstraints);

        this.speedLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16));
        this.speedLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.speedLabel.setText(org.openide.util.NbBundle.getMessage(SpeedAndDirectionUI.class, "SpeedAndDirectionUI.speedLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        this.numericContent.add(this.speedLabel, gridBagConstraints);

        this.altitudeValue.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 36));
        this.altitudeValue.setHorizontalAlignment(SwingConstants.CENTER);
        this.altitudeValue.setText(org.openide.util.NbBundle.getMessage(SpeedAndDirectionUI.class, "SpeedAndDirectionUI.altitudeValue.text")); // NOI18N
        this.altitudeValue.setMaximumSize(new java.awt.Dimension(100, 33));
        this.altitudeValue.setMinimumSize(new java.awt.Dimension(100, 33));
        this.altitudeValue.setPreferredSize(new java.awt.Dimension(100, 33));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        this.numericContent.add(this.altitudeValue, gridBagConstraints);

        this.altitudeLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16));
        this.altitudeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.altitudeLabel.setText(org.openide.util.NbBundle.getMessage(SpeedAndDirectionUI.class, "SpeedAndDirectionUI.altitudeLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        this.numericContent.add(this.altitudeLabel, gridBagConstraints);

        // Added before the background label, so it has the lower z-order index and Swing paints it
        // on top of the background.
        this.add(this.numericContent);
        // With the null layout each child is placed by setBounds. Here 50 + 100 leaves 49 pixels
        // on the right of the 199-wide face.
        this.numericContent.setBounds(50, 47, 100, 110);

        this.compassBackground.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/welredor/flightInstruments/resources/kompas-bg.png"))); // NOI18N
        this.compassBackground.setText(org.openide.util.NbBundle.getMessage(SpeedAndDirectionUI.class, "SpeedAndDirectionUI.compassBackground.text")); // NOI18N
        this.add(this.compassBackground);
        this.compassBackground.setBounds(0, 0, 199, 199);

    }

    public void changeDirection(AttrVal theta, AttrVal speedValue, AttrVal altitudeValue) {
        // A missing heading leaves the arrow as drawn in its image. A heading of 90 degrees
        // becomes pi/2, a quarter turn clockwise on screen.
        this.theta = theta != null ? Math.toRadians(theta.getNumValue()) : 0;
        // Speed is multiplied by 3.6 to turn m/s into km/h, so 12.5 becomes 45. A missing speed or
        // altitude shows the bundle's empty text.
        this.speedValue.setText(speedValue != null ? formatter.simpleNumberFormat(speedValue.getNumValue() * 3.6) : NbBundle.getMessage(SpeedAndDirectionUI.class, "SpeedAndDirection.empty.text"));
        this.altitudeValue.setText(altitudeValue != null ? altitudeValue.getNumValueAsString() : NbBundle.getMessage(SpeedAndDirectionUI.class, "SpeedAndDirection.empty.text"));
        repaint();
    }

    public void clear() {
        // No repaint is requested here, so the zero angle takes effect at the next paint of the
        // panel.
        this.theta = 0;
        this.speedValue.setText(NbBundle.getMessage(SpeedAndDirectionUI.class, "SpeedAndDirection.empty.text"));
        this.altitudeValue.setText(NbBundle.getMessage(SpeedAndDirectionUI.class, "SpeedAndDirection.empty.text"));
    }

    @Override
    public void paint(Graphics g) {
        // paint is overridden rather than paintComponent because super.paint draws the child
        // labels, including the background, after paintComponent. Drawing after it keeps the arrow
        // above them.
        super.paint(g);
        drawArrow(g);
    }

    private void drawArrow(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        // Antialiasing and bicubic interpolation smooth the edges of the rotated arrow image.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        // Move the origin so that the arrow is centered on the compass background
        try {
            g2d.translate(tx, ty);

            // Rotate the arrow by the heading around its pivot point
            g2d.drawImage(this.arrowImage, AffineTransform.getRotateInstance(this.theta, this.centerX, this.centerY), this);
        } catch (OutOfMemoryError ex) {
            // the arrow is not drawn
        } finally {
            // Undoes the shift even when drawing runs out of memory, so later painting keeps the
            // normal origin.
            g2d.translate(-tx, -ty);
        }
    }
}
