package org.welredor.graph.util;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.ListIterator;

public class Polyline {

	private final ArrayList<Point2D> list;
	private ListIterator<Point2D> itr;
	
	private Point2D p1;
	private Point2D p2;
	private Point2D ret = new Point2D.Double();
	
	private double x = 0;
	
	/**
	 * Konstruktor.
	 * 
	 * @param list
	 */
	public Polyline(ArrayList<Point2D> list) {
		this.list = list;
		
		if ((list == null) || list.isEmpty()) {
			p2 = null;
			p1 = null;			
		} else {
			p2 = list.get(list.size() - 1);			
			// Walks back from the point before the last one; a single point has none.
			itr = list.listIterator(list.size() - 1);
			p1 = itr.hasPrevious() ? itr.previous() : null;
		}	
	}
	
	/**
	 * X threshold; next stops taking points once p1 lies left of it.
	 */
	public void set(double x) {
		this.x = x;
	}
	
	public boolean hasNext() {
		return p1 != null;
	}
	
	public Point next() {
		if (p1.getX() < x) {
			// The last point lies on the segment p1-p2 at the threshold; it ends the walk.
			Line2D line = new Line2D.Double(p1, p2);
			double y = line.getY1() + (line.getY2() - line.getY1()) * (x - line.getX1()) / (line.getX2() - line.getX1());
			p1 = null;
			return createPoint(x, y);			
		}
		
		ret.setLocation(p1);
		p2 = p1;
		
		if (itr.hasPrevious()) {
			p1 = itr.previous();
		} else {
			p1 = null;
		}
		
		return createPoint(ret);
	}
	
    private Point createPoint(Point2D point) {
        return createPoint(point.getX(), point.getY());
    }

    private Point createPoint(double x, double y) {
        // Shifts one pixel right and rounds, while y is truncated.
        return new Point((int) Math.round(x + 1), (int) y);
    }
}
