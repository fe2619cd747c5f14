package org.welredor.graph.linegraph;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.JComponent;

import org.welredor.graph.Range;

/**
 * Holds the time, the value ranges and the canvas size used for drawing a line graph.
 * A fixed value range, if set, takes precedence over the value range.
 */
public class LineContext {
	private JComponent source;
	private Range timeRange;
	private long viewTime, minTime, maxTime;
	private Range fixValueRange;
	private Range valueRange;

	private Rectangle canvasSize;

	public LineContext(JComponent source) {
		this.source = source;
	}

	public void setTime(long viewTime, long minTime, long maxTime) {
		this.viewTime = viewTime;
		this.maxTime = maxTime;
	}

	public void setTimeRange(Range timeRange) {
		this.timeRange = timeRange;
	}

	public void setValueRange(Range valueRange) {
		this.valueRange = valueRange;
	}

	public void setFixValueRange(Range fixValueRange) {
		this.fixValueRange = fixValueRange;
	}

	public void setCanvasSize(Rectangle size) {
		this.canvasSize = size;
	}

	public Range getTimeRange() {
		return timeRange;
	}

	public Range getValueRange() {
		// A non-null fixed range overrides the range from setValueRange. Setting it back to null
		// restores that range.
		return fixValueRange == null ? valueRange : fixValueRange;
	}

	public Rectangle getCanvasSize() {
		return canvasSize;
	}

	public long getViewTime() {
		return viewTime;
	}

	public long getMaxTime() {
		return maxTime;
	}

	public FontMetrics getFontMetrics(Font f) {
		// A context created with a null source throws NullPointerException here.
		return source.getFontMetrics(f);
	}
}
