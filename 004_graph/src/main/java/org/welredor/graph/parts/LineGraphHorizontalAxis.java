/*
 * Draws the time axis of the older line graph. Major lines are labelled mm:ss, minor lines sit
 * midway between them, and a red line marks the view time. The visible window is sec milliseconds
 * long, placed by the view time and clamped by the largest timestamp. resize, update and a
 * "propDisplayTimeRange" change each rebuild every shape from the stored area, view time,
 * timestamp bound and window length. resize must run first, because building reads the area.
 */
package org.welredor.graph.parts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.welredor.graph.OldLineGraph;
import org.welredor.graph.Range;
import org.welredor.graph.util.DrawableString;
import org.welredor.graph.util.DrawingUtil;

public class LineGraphHorizontalAxis implements GraphComponent {

	// INTERNAL CONSTANTS
	private double minSecAxisLineInterval = 1000.0;
	/**
	 * Minimum pixel distance between neighbouring major lines.
	 */
	private int minimalniRozestupPopisku = 40;

	// PAINTING PROPERTIES
	private final Stroke majorAxisStroke = new BasicStroke(
			0.4f,
			BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND,
			0.4f,
			new float[] { 2 },
			0.0f);
	private final Stroke minorAxisStroke = new BasicStroke(0.1f);
	private final Stroke actualTimeLineStroke = new BasicStroke(0.5f);

	private final Color majorAxisColor = Color.GRAY;
	private final Color minorAxisColor = Color.GRAY;
	private final Color actualTimeLineColor = Color.RED;
	private final Font horizontalFont = new Font("SansSerif", Font.PLAIN, 12);

	// INTERNAL DATASTRUCTURES
	private final ArrayList<Shape> majorAxis = new ArrayList<Shape>();
	private final ArrayList<Shape> minorAxis = new ArrayList<Shape>();
	private final ArrayList<DrawableString> axisStrings = new ArrayList<DrawableString>();
	private Line2D.Double actualTimeLine = null;
	private Rectangle area = null;
	/**
	 * Window length in milliseconds, replaced by "propDisplayTimeRange" property changes.
	 */
	private double sec = 15000;
	private long viewTime;
	private double maxTimestamp;

	public LineGraphHorizontalAxis(OldLineGraph parent) {
	}

	@Override
	public void removeNotify() {
	}

	@Override
	public void paint(Graphics2D g2) {

		DrawingUtil.drawShapes(g2, majorAxis, majorAxisStroke, majorAxisColor);
		DrawingUtil.drawShapes(g2, minorAxis, minorAxisStroke, minorAxisColor);
		DrawingUtil.drawStrings(g2, axisStrings, horizontalFont);
		DrawingUtil.drawShape(g2, actualTimeLine, actualTimeLineStroke, actualTimeLineColor);
	}

	@Override
	public void resize(Rectangle canvasSize) {
		this.area = canvasSize;
		createHorizontalAxis();
	}

	@Override
	public void update(long lastGraphTime, Range valueRange, long minTimeStamp, long maxTimeStamp) {
		this.viewTime = lastGraphTime;
		this.maxTimestamp = maxTimeStamp;
		createHorizontalAxis();
	}
	
	private void clear() {
		majorAxis.clear();
		minorAxis.clear();
		axisStrings.clear();
		actualTimeLine = null;
	}

	private void createHorizontalAxis() {
		clear();
		if (area.getWidth() <= 0)
		{
			return;
		}

		// The visible window is centred on the view time, clamped to [sec, maxTimestamp]
		double centredEndTime = viewTime + sec / 2;
		double lastGraphTime = 0;
		// Early in the data, or when all the data fits in the window, the window is [0, sec].
		// Otherwise it ends at viewTime + sec/2, but no later than maxTimestamp. For example, sec
		// 15000, view time 20000 and max 60000 give an end of 27500.
		if ((viewTime < (sec / 2)) ||  (sec > maxTimestamp )) {
			lastGraphTime = sec;
		} else {
			if (centredEndTime > maxTimestamp) {
				lastGraphTime = maxTimestamp;
			} else {
				lastGraphTime = centredEndTime;
			}
		}

		double qTime2px = area.getWidth() / sec;
		
		double viewTimeX =  (area.getMaxX()) - (lastGraphTime - viewTime )*qTime2px;

		actualTimeLine = new Line2D.Double(viewTimeX, area.getMinY(), viewTimeX, area.getMaxY());

		double minX = area.getMinX();
		double maxY = area.getMaxY();

		// === Prvni zvolime delku popisu na horizontalni ose grafu
		double xAxisLineInterval = minSecAxisLineInterval;
		// Grows the interval in whole seconds until it spans enough pixels: at 0.04 px/ms, 1000 ms
		// gives 40 pixels; at 0.02 px/ms it takes 2000 ms.
		while (xAxisLineInterval * qTime2px < minimalniRozestupPopisku) {
			xAxisLineInterval += minSecAxisLineInterval;
		}

		// === Logicky interval		
		double secStep = xAxisLineInterval / 1000;
		
		// Integer division places the rightmost major line at the largest interval multiple not
		// after the window end: 27500 with 1000 gives 27 seconds.
		double secValue = ((int) lastGraphTime / (int) xAxisLineInterval ) * secStep;
		
		// === graficky interval
		double pxStep = xAxisLineInterval * qTime2px;
		
		// That line lies the floored pixel distance left of the right edge: floor(1100) -
		// floor(1080) = 20 pixels.
		double pxValue = area.getMaxX()- ( Math.floor(lastGraphTime * qTime2px) - Math.floor(secValue * 1000 * qTime2px) );
        
		double pxMinorValue = pxValue + (pxStep / 2);
		
		// === velke cary a popisky
		while ((pxValue + 1) >= minX && secValue >= 0.0) {
			// The label is offset 15 pixels left of its line and sits 15 pixels below the area
			// bottom.
			axisStrings.add(new DrawableString(formatTimeLabel(secValue), (int) pxValue - 15, (int) maxY + 15));
			secValue -= secStep;
			majorAxis.add(new Line2D.Double(pxValue, area.getMinY(), pxValue, maxY + 5));
			pxValue -= pxStep;
		}

		// === male cary
		if (pxMinorValue > area.getMaxX()) {
			pxMinorValue -= pxStep;
		}
		while ((pxMinorValue + 1) >= minX) {
			minorAxis.add(new Line2D.Double(pxMinorValue, area.getMinY(), pxMinorValue,	maxY + 5));
			pxMinorValue -= pxStep;
		}

	}

	private String formatTimeLabel(double secCount) {
		// Whole seconds become minutes and seconds, and minutes do not wrap: 125.0 gives 02:05 and
		// 6000 gives 100:00.
		int second = (int) secCount;
		int minute = second / 60;
		second -= minute * 60;
		return (minute < 10 ? "0" + minute : minute)
				+ ":"
				+ (second < 10 ? "0" + second : second);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("propDisplayTimeRange")) {
			// The new value is read as a Double holding the window length in milliseconds, and the
			// axis is rebuilt at once.
			sec = (Double) evt.getNewValue();
			createHorizontalAxis();
		}
		
	}
	

}
