/*
 * This Swing slider delegate draws the thumb as one of three images chosen by enabled and dragging
 * state. It loads them once from URLs held in UIManager under the Slider knob URL keys. Swing
 * builds it through createUI once the SliderUI default names this class. The thumb is fixed at
 * 21x20 pixels horizontally or 20x21 vertically, and BasicSliderUI draws the track.
 */
package org.welredor.lookandfeel.swingControls;

import javax.swing.plaf.basic.BasicSliderUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class LocatorSliderUI extends BasicSliderUI {

    private Color highlightColor;
    private Color shadowColor;

    private final Image enabledKnobImage;
    private final Image disabledKnobImage;
    private final Image draggingKnobImage;

    public LocatorSliderUI(JSlider slider) {
        super(slider);
        highlightColor = UIManager.getColor("Slider.highlight");
        shadowColor = UIManager.getColor("Slider.shadow");
        this.enabledKnobImage = new ImageIcon((URL) UIManager.get("Slider.enabledKnobURL")).getImage();
        this.disabledKnobImage = new ImageIcon((URL) UIManager.get("Slider.disabledKnobURL")).getImage();
        this.draggingKnobImage = new ImageIcon((URL) UIManager.get("Slider.draggingKnobURL")).getImage();
    }

    /**
     * UIManager calls this with the component being set up, so each slider gets its own instance.
     */
    public static ComponentUI createUI(JComponent component) {

        return new LocatorSliderUI((JSlider) component);
    }

    @Override
    public void paintTrack(Graphics g) {
        super.paintTrack(g);
    }

    @Override
    protected Dimension getThumbSize() {
        Dimension size = new Dimension();

        // BasicSliderUI sizes thumbRect from this size; the images are drawn unscaled from the
        // thumb's top-left corner.
        if (slider.getOrientation() == JSlider.VERTICAL) {
            size.width = 20;
            size.height = 21;
        } else {
            size.width = 21;
            size.height = 20;
        }

        return size;
    }

    @Override
    public void paintThumb(Graphics g) {

        Rectangle knobBounds = thumbRect;

        // Drawing goes through a copy of the graphics, so the translate does not shift the
        // caller's graphics; the copy is disposed afterwards.
        Graphics thumbGraphics = g.create();

        // move to the thumb position
        thumbGraphics.translate(knobBounds.x, knobBounds.y);

        // Passing the slider as observer lets it repaint once an image finishes loading.
        thumbGraphics.drawImage(this.getKnobImage(), 0, 0, slider);
        thumbGraphics.dispose();
    }

    /**
     * A disabled slider always shows the disabled image, even while dragging.
     */
    private Image getKnobImage() {
        if (slider.isEnabled()) {
            if (isDragging()) {
                return draggingKnobImage;
            } else {
                return enabledKnobImage;
            }
        } else {
            return disabledKnobImage;
        }
    }
}
