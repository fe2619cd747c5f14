package org.welredor.flightInstruments.positionStatus;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * An instrument face: a panel of the size of its image, which it paints first; subclasses draw
 * over it.
 */
public class Display extends JPanel {

    protected final Image source;

    public Display(Image source) {
        // loaded fully here, so its size is known at once
        this.source = new ImageIcon(source).getImage();
        setOpaque(false);
        Insets insets = getInsets();
        setPreferredSize(new Dimension(this.source.getWidth(null) + insets.left + insets.right,
                this.source.getHeight(null) + insets.top + insets.bottom));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Insets insets = getInsets();
        g.drawImage(source, insets.left, insets.top, this);
    }
}
