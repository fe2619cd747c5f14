/*
 * Draws the graph frame as a bottom edge and a left edge in black, rebuilt from the plot area on
 * each resize. The update, property and detach callbacks do nothing.
 */
package org.welredor.graph.parts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.welredor.graph.Range;
import org.welredor.graph.util.DrawingUtil;

public class GraphBorder implements GraphComponent
{
	private final ArrayList<Shape> borderLines = new ArrayList<Shape>();
	private final Stroke stroke = new BasicStroke(1);
	private final Color color = Color.BLACK;
	/**
	 * Number of pixels each edge extends past the corner: leftwards for the bottom edge and
	 * downwards for the left edge.
	 */
	private final int overDraw = 5;

	public GraphBorder()
	{
	}

	@Override
	public void removeNotify()
	{
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
	}

	@Override
	public void paint(Graphics2D g2)
	{
		DrawingUtil.drawShapes(g2, borderLines, stroke, color);
	}

	@Override
	public void resize(Rectangle area)
	{
		borderLines.clear();
		borderLines.add(new Line2D.Double(area.getMinX() - overDraw, area.getMaxY(), area.getMaxX(), area.getMaxY()));
		// The left edge sits one pixel left of the area's minimum x, outside the plot columns.
		borderLines.add(new Line2D.Double(area.getMinX() - 1, area.getMinY(), area.getMinX() - 1, area.getMaxY() + overDraw));
	}

	@Override
	public void update(long lastGraphTime, Range v, long minVal, long maxVal)
	{
	}
}
