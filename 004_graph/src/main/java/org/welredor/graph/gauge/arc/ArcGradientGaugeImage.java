/*
 * Draws an arc gauge as a Swing label in three layers: a passive background image, then the active
 * image clipped to a white pie sector, then a rotated arrow. setValue and setConfig map the value
 * to a sweep angle between 0 and MAX_ANGLE degrees, measured from START_ANGLE. setStatus chooses
 * between the normal and alarm images. The icon and text setters are ignored, so only the painted
 * images appear.
 */
package org.welredor.graph.gauge.arc;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.welredor.graph.Range;
import org.welredor.graph.gauge.ArcGradientGauge;

public class ArcGradientGaugeImage extends JLabel implements StatusComponent {
	private Range configRange = new Range(0.0, 0.0);
	/**
	 * NaN means there is no value, which gives a sweep angle of 0.
	 */
	private double displayValue = Double.NaN;
	private int status = -1;
	private double displayAngle = 0;

	/**
	 * Angles use Arc2D degrees, counted counterclockwise from three o'clock, so 270 points
	 * straight down. Sweeps are drawn with a negative extent, that is, clockwise.
	 */
	private static final int START_ANGLE = 270;
	private static final int END_ANGLE = 27;
	private static final int MAX_ANGLE = 243;
	private static final Image NORMAL_BG_IMAGE = new ImageIcon(
		ArcGradientGauge.class.getResource(
			"/org/welredor/graph/resources/budik-pasiv.png")).getImage();
	private static final Image ALARM_BG_IMAGE = new ImageIcon(
		ArcGradientGauge.class.getResource(
			"/org/welredor/graph/resources/budik-pasiv-alarm.png")).getImage();
	private static final BufferedImage NORMAL_ACTIVE_BG_IMAGE = loadBufferedImage(
		"/org/welredor/graph/resources/budik-aktiv.png");
	private static final BufferedImage ALARM_ACTIVE_BG_IMAGE = loadBufferedImage(
		"/org/welredor/graph/resources/budik-aktiv-alarm.png");
	private static final Image ARROW_IMAGE = loadImage(
		"/org/welredor/graph/resources/budik-sipka.png");
	/**
	 * The arrow pivots inside its own image at half the image's width horizontally and 98 pixels
	 * down.
	 */
	private static final int arrowImageAngle = 90;
	private static final int arrowRotationCenterX =
		(int) Math.round(ARROW_IMAGE.getWidth(null) / 2.0);
	private static final int arrowRotationCenterY = 98;
	

	/**
	 * Returns null when the resource is missing or cannot be read.
	 */
	private static BufferedImage loadBufferedImage(String imagePath) {
		URL imageUrl = ArcGradientGauge.class.getResource(imagePath);
		if (imageUrl != null) {
			try {
				return ImageIO.read(imageUrl);
			} catch (IOException e) {
				return null;
			}
		} else {
			return null;
		}
	}
	
	private static Image loadImage(String imagePath) {
		return new ImageIcon(ArcGradientGaugeImage.class.getResource(imagePath)).getImage();
	}

	public ArcGradientGaugeImage() {
		// At this point configRange is (0, 0), so the initial angle is 0.
		setStatus(STATUS_NORMAL);
		updateDisplayAngle();
	}

	public void setValue(double value) {
		displayValue = value;
		updateDisplayAngle();

		repaint();
	}

	/**
	 * Does not repaint, so a new angle appears only on the next paint.
	 */
	public void setConfig(Range r) {
		this.configRange = r;
		updateDisplayAngle();
	}

	@Override
	public void setIcon(Icon icon) {
		// ignore - the gauge paints its own images in paintComponent
	}

	@Override
	public void setText(String text) {
		// ignore - Text is not drawn here
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
		repaint();
	}

	public Range getConfig() {
		return configRange;
	}

	public double getValue() {
		return displayValue;
	}

	/**
	 * If the value is NaN, at or below min, or max is not above min, the angle is 0. Otherwise the
	 * angle is proportional to the distance above min. For example, with min 0 and max 100, a
	 * value of 50 gives 50 * 2.43 = 121.5 degrees, and a value of 150 gives 364.5 degrees, which
	 * is capped at 243.
	 */
	private void updateDisplayAngle() {
		double diffValue = configRange.max - configRange.min;
		if (Double.isNaN(displayValue) || diffValue <= 0 || displayValue <= configRange.min) {
			displayAngle = 0;
		} else {
			// offset position to zero:
			double value = displayValue - configRange.min;
			// find angle per value
			double val2angle = MAX_ANGLE / diffValue;
			// calculate rendered arc angle
			double angle = value * val2angle;
			if (angle > MAX_ANGLE) {
				displayAngle = MAX_ANGLE;
			} else {
				displayAngle = angle;
			}
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		// A fresh ARGB buffer the size of the component is made on every paint; it starts fully
		// transparent.
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D big = bi.createGraphics();
		big.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// draw active gauge area into BufferedImage
		double offset = 10;
		// The pie is inset 10 pixels on each side and starts at 270 degrees, sweeping clockwise by
		// displayAngle.
		Arc2D gaugeArea = new Arc2D.Double(
			0 + offset, 0 + offset, width - (2 * offset), height - (2 * offset),
			START_ANGLE, -displayAngle, Arc2D.PIE);

		big.setColor(Color.WHITE);
		big.fill(gaugeArea);

		// draw structure part of gauge background with mask
		big.setComposite(AlphaComposite.SrcIn);
		// Both alarm statuses use the alarm version of the active image.
		if ((status == STATUS_ALARM_MIN) || (status == STATUS_ALARM_MAX)) {
			big.drawImage(ALARM_ACTIVE_BG_IMAGE, null, 0, 0);
		} else {
			big.drawImage(NORMAL_ACTIVE_BG_IMAGE, null, 0, 0);
		}
		big.dispose();

		Graphics2D g2D = (Graphics2D) g;
		// The passive background is drawn untransformed at the origin; any status other than
		// STATUS_NORMAL selects the alarm background.
		g2D.drawImage((status == STATUS_NORMAL ? NORMAL_BG_IMAGE : ALARM_BG_IMAGE), null, null);

		// draw merged all images
		g2D.drawImage(bi, null, 0, 0);

		drawArrow(g);
	}

	private void drawArrow(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		
		// This translation puts the arrow's pivot at the center of the component.
		double tx = getWidth()/2.0 - arrowRotationCenterX;
		double ty = getHeight()/2.0 - arrowRotationCenterY;
		try {
			g2.translate(tx, ty);
			// The arrow rotates about its pivot by -(270 - angle - 90) degrees. An angle of 0
			// gives -180 degrees, and the full 243 gives 63 degrees.
			g2.drawImage(ARROW_IMAGE, java.awt.geom.AffineTransform.getRotateInstance(-Math.toRadians(START_ANGLE - displayAngle-arrowImageAngle), arrowRotationCenterX, arrowRotationCenterY), this);
		} catch (OutOfMemoryError e) {
			// pass through
		} finally {
			// The translation is undone even if an OutOfMemoryError skipped the arrow, so the
			// graphics context is handed back unshifted.
			g2.translate(-tx, -ty);
		}
	}
}
