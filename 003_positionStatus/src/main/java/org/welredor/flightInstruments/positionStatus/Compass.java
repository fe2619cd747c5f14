/*
 * Draws an arrow image over the superclass's compass picture, turned to follow a direction vector.
 * changeDirection stores the vector and requests a repaint, and paintComponent shifts the origin
 * by offsets fixed at construction and then draws the arrow rotated about its pivot.
 */
package org.welredor.flightInstruments.positionStatus;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.AffineTransform;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class Compass extends Display {

    private double vecX = 0;
    private double vecY = 0;
    final Image arrowImage;
    final int centerX;
    final int centerY;
    final int tx;
    final int ty;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel centerLabel1;
    private JLabel centerLabel2;
    // End of variables declaration//GEN-END:variables
    private final double pi2 = 2 * Math.PI;

    /**
     * The pivot is at the arrow's horizontal middle and at row 73. tx and ty put that pivot on the
     * picture's centre, so a 199-wide picture and a 20-wide arrow with no insets give tx = 99 - 10
     * + 1 = 90.
     */
    public Compass(Image compass, Image arrowCompass) {
        super(compass);
        arrowImage = new ImageIcon(arrowCompass).getImage();
        centerX = arrowImage.getWidth(null) / 2;
        this.centerY = 73;

        Insets insets = this.getInsets();

        tx = (source.getWidth(null) / 2) - centerX + insets.left + 1;
        ty = (source.getHeight(null) / 2) - centerY + insets.top;
    }

    private void initComponents() {

        centerLabel1 = new JLabel();
        centerLabel2 = new JLabel();

        setLayout(new java.awt.GridBagLayout());

        centerLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 30));
        org.openide.awt.Mnemonics.setLocalizedText(centerLabel1, org.openide.util.NbBundle.getMessage(Compass.class, "Compass.centerLabel.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        add(centerLabel1, gridBagConstraints);

    }

    public void changeDirection(double vecX, double vecY) {
        this.vecX = vecX;
        this.vecY = vecY;
        this.repaint();
    }

    @Override
    public synchronized void paintComponent(Graphics gr) {
        super.paintComponent(gr);
        Graphics2D g2d = (Graphics2D) gr;


        // Move the origin so that the arrow is centered on the compass background
        g2d.translate(tx, ty);

        // Rotate the arrow by the direction vector around its pivot point
        try {
            // The angle is that of the vector (vecY, vecX), so vecX = 1 and vecY = 0 turn the
            // arrow a quarter turn clockwise on screen.
            g2d.drawImage(arrowImage, AffineTransform.getRotateInstance(this.vecY, this.vecX, this.centerX, this.centerY), this);
        } catch (OutOfMemoryError ex) {
            // the arrow is not drawn
        }

        g2d.translate(-tx, -ty);

    }
}
