/*
 * A label that keeps its own text and text color and reports them through getText and
 * getForeground, so its painting uses them. When the text is wider than the component, getFont
 * returns a smaller derived font that fits.
 */
package org.welredor.graph.gauge.arc;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;

public class StatusLabel extends JLabel {

	private Color textColor = Color.BLACK;
	private String text = "";

	public void setTextColor(Color c) {
		textColor = c;
		repaint();
	}

	@Override
	public void setText(String text) {
		this.text = text;
		revalidate();
		repaint();
	}

	@Override
	public Color getForeground() {
		return textColor;
	}

	@Override
	public String getText() {
		return text;
	}

	/**
	 * Text that is narrower than the width, or a width of 0 or less before layout, keeps the font
	 * unchanged.
	 */
	@Override
	public Font getFont() {
		Font clientFont = super.getFont();

		if (clientFont == null) return null;

		FontMetrics metrics = getFontMetrics(clientFont);
		int textWidth = metrics.stringWidth(getText());
		int componentWidth = getWidth();

		if (componentWidth <= 0 || textWidth < componentWidth) {
			return clientFont;
		}
		/* fit to text to the width of rectangle */
		int size = clientFont.getSize();
		float font_size = getOptimalFontSize(componentWidth, textWidth, size);
		return clientFont.deriveFont(font_size);
	}

	/**
	 * Scales the size by the ratio of the width less one pixel to the text width, then floors it.
	 * For example, a width of 100 with text 150 pixels wide at size 12 gives 99 / 150 * 12 = 7.92,
	 * which becomes 7.
	 */
	private float getOptimalFontSize(float spaceWidth, float textWidth, int size) {
		float space_w = spaceWidth - 1;

		float font_size = space_w / textWidth * size;

		return (float) Math.floor(font_size);
	}
}
