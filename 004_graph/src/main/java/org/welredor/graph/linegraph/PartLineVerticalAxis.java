/*
 * Builds and draws the vertical value axis as horizontal grid lines from the canvas bottom
 * upwards. Dashed major lines alternate with thin minor lines, each major line has a value label
 * to its left, and the range maximum labels the top edge. createVerticalAxis fills the shared
 * shape and label lists and returns the width the labels need. getPreferredWidth only measures and
 * then clears the lists, while needRepaint rebuilds them for painting. When the needed width
 * grows, the owning graph is invalidated so its layout can reserve more room.
 */
package org.welredor.graph.linegraph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Locale;

import org.welredor.api.profile.NumberLocalizator;
import org.welredor.graph.Range;
import org.welredor.graph.util.DrawableString;
import org.welredor.graph.util.DrawingUtil;

public class PartLineVerticalAxis implements PartLineGraphComponent
{
	// INTERNAL CONSTANTS
	private static final NumberLocalizator formatter = new NumberLocalizator(Locale.US, "#0.0#");
	/**
	 * Target number of major lines, counting both the bottom and top lines.
	 */
	private static final int yAxisLineNumber = 6;
	private static final int leftMargin  = 5;
	private static final int rightMargin = 7;

	// PAINTING PROPERTIES
	private static final Stroke majorAxisStroke = new BasicStroke(0.4f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.4f, new float[] { 2 }, 0.0f);
	private static final Stroke minorAxisStroke = new BasicStroke(0.1f);
	private static final Color majorAxisColor = Color.GRAY;
	private static final Color minorAxisColor = Color.GRAY;
	private static final Font verticalFont = new Font("SansSerif", Font.PLAIN, 10);

	// INTERNAL DATASTRUCTURES
	private final ArrayList<Shape> majorAxis = new ArrayList<Shape>();
	private final ArrayList<Shape> minorAxis = new ArrayList<Shape>();
	private final ArrayList<DrawableString> axisStrings = new ArrayList<DrawableString>();

	private int myWidth = 0;

	private LineGraphImpl graph;

	public PartLineVerticalAxis(LineGraphImpl graph)
	{
		this.graph = graph;
	}

	public int getPreferredWidth(int height) {
		Range valueRange = graph.getRange();
		if (valueRange == null) {
			return 0;
		} else {
			// A zero-width rectangle of the requested height is enough, because the result depends
			// only on the label widths.
			int pref =  createVerticalAxis(valueRange,  new Rectangle(0, 0, 0, height), graph.getFontMetrics(verticalFont));
			clear();
			return pref;
		}
	}

	// PAINTING
	@Override
	public void paint(Graphics2D g2)
	{
		DrawingUtil.drawShapes(g2, majorAxis, majorAxisStroke, majorAxisColor);
		DrawingUtil.drawShapes(g2, minorAxis, minorAxisStroke, minorAxisColor);
		DrawingUtil.drawStrings(g2, axisStrings, verticalFont);
	}

	// RE-PAINTING FORCING METHOD
	@Override
	public boolean needRepaint(LineContext context)
	{
		boolean wasEmpty = majorAxis.isEmpty();
		if (context == null || context.getCanvasSize() == null || context.getValueRange() == null) { // nutnost ostreni zda obsahuje data
			clear();
			myWidth = 0;
		} else {
			int preferredWidth =  createVerticalAxis(context.getValueRange(), context.getCanvasSize(),  context.getFontMetrics(verticalFont));
			// The stored width only grows until the axis is cleared, so a run of narrower labels
			// does not shrink the reserved space.
			if (preferredWidth > myWidth) {
				myWidth = preferredWidth;
				if (graph.isValid()) {
					graph.invalidate();
				}
			}
		}
		// True if the axis had or now has lines, so clearing still triggers one repaint.
		return !wasEmpty || !majorAxis.isEmpty();
	}

	private void clear() {
		majorAxis.clear();
		minorAxis.clear();
		axisStrings.clear();
	}

	private int createVerticalAxis(Range valueRange, Rectangle canvasSize, FontMetrics metrics)
	{
		clear();
		int preferredWidth = 0;

		double maxX, minX, stringMinX, maxY, minY;
		maxX = canvasSize.getMaxX();
		// Grid lines start 3 pixels left of the canvas, and the right end of each label sits
		// rightMargin (7) pixels left of it.
		minX = canvasSize.getMinX() - 3;
		stringMinX = canvasSize.getMinX() - rightMargin;
		maxY = canvasSize.getMaxY();
		minY = canvasSize.getMinY();

		// Retezce pro osu y maji byt ve zvolenem formatu
		double yLinesNumber = yAxisLineNumber - 1;
		// Starts with 5 intervals and uses 4 if that gives the same rounded-up step: a range of 4
		// gives ceil(0.8) = ceil(1.0) = 1, so 4 intervals; a range of 10 gives 2 versus 3, so 5
		// stay.
		if (Math.ceil(valueRange.size / yLinesNumber) == Math.ceil(valueRange.size / (yLinesNumber - 1))) {
			yLinesNumber -= 1;
		}
		// A minor line splits each interval, so the half-interval is the pixel step: a height of
		// 200 with 4 intervals gives 25 pixels.
		double stepDistance = canvasSize.getHeight() / yLinesNumber / 2; // 1 major line, 1 minor line
		double valStep = valueRange.size / yLinesNumber;
		double yValue = valueRange.min;
		double yLine = maxY;
		// The small tolerance keeps floating-point drift from adding an extra line right at the
		// top edge, which is drawn separately below.
		double minYCorrection = minY + 0.01;
		int stringWidth = 0;
		while (yLine > minYCorrection) {
			// *** LAYER: MAJOR
			String axisString = formatter.simpleNumberFormat(yValue);
			stringWidth = metrics.stringWidth(axisString);
			preferredWidth = Math.max(preferredWidth, stringWidth);
			axisStrings.add(new DrawableString(axisString, (int) stringMinX - stringWidth, (int) yLine));
			// Rounds the running label value to two decimals so repeated addition does not pile up
			// floating-point error in the labels.
			yValue = Math.round((yValue + valStep) * 100.0) / 100.0;
			majorAxis.add(new Line2D.Double(minX, yLine, maxX, yLine));
			// *** LAYER: MINOR
			yLine -= stepDistance;
			minorAxis.add(new Line2D.Double(minX, yLine, maxX, yLine));
			// *** NEXT
			yLine -= stepDistance;
		}
		// The top edge is always labelled with the exact range maximum, whatever value the loop
		// reached.
		String axisString = formatter.simpleNumberFormat(valueRange.max);
		stringWidth = metrics.stringWidth(axisString);
		preferredWidth = Math.max(preferredWidth, stringWidth);
		axisStrings.add(new DrawableString(axisString, (int) stringMinX - stringWidth, (int) minY));
		majorAxis.add(new Line2D.Double(minX, minY, maxX, minY));
		// Adds both margins to the widest label, so 12 pixels beyond the text.
		preferredWidth += leftMargin + rightMargin;
		return preferredWidth;
	}
}
