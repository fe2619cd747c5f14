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
	private Point2D ret;
	
	private double x = 0;
	
	/**
	 * Konstruktor.
	 * 
	 * @param list
	 */
	public Polyline(ArrayList<Point2D> list) {
		this.list = list;
		itr = list.listIterator();
		
		if ((list == null) || list.isEmpty()) {
			p2 = null;
			p1 = null;			
		} else {
			p2 = list.get(list.size() - 1);			
			p1 = list.get(list.size() - 2);			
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
			new Line2D.Double(p1, p2);			
			return createPoint(null);			
		}
		
		ret.setLocation(p1);
		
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
