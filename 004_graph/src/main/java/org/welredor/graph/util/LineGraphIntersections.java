/*
 * Collects lists of graph items, starting with the list given to the constructor, and offers
 * geometry helpers for finding where two lines meet. intersection solves two infinite lines, each
 * through a pair of points, using determinants. scanCrossings walks two point lists side by side
 * in x and tracks which one lies above the other. Filler assembles a polygon that is filled at 80
 * percent opacity.
 */
package org.welredor.graph.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

import org.welredor.graph.OldLineGraphItem;

public class LineGraphIntersections {

	private ArrayList<ArrayList<OldLineGraphItem>> list = new ArrayList<ArrayList<OldLineGraphItem>>();
	private ArrayList<Point> intersections = new ArrayList<Point>();
	
	/**
	 * Collects points into a polygon that is filled in its color with alpha 0.8 through
	 * DrawingUtil.fillShape.
	 */
	private static class Filler {
        private final Polygon polygon = new Polygon();
        
        private final Color color;
        private final int zBuffer;
        
        public Filler(Color color, int zBuffer) {
			this.color = color;
			this.zBuffer = zBuffer;
		}

		public void add(Point2D point) {
            Point p = createPoint(point);
            polygon.addPoint(p.x, p.y);
        }

        public void paint(Graphics2D g2) {
            DrawingUtil.fillShape(g2, polygon, color, 80);
        }

        private Point createPoint(Point2D point) {
            return createPoint(point.getX(), point.getY());
        }

        /**
         * Same mapping as in Polyline: x is shifted one pixel right and rounded, and y is
         * truncated.
         */
        private Point createPoint(double x, double y) {
            return new Point((int) Math.round(x + 1), (int) y);
        }
    }
	
	
	public LineGraphIntersections(ArrayList<OldLineGraphItem> lineGraphItem) {		
		list.add(lineGraphItem);
	}
	
	/**
	 * Appends the polyline, then runs intersections once at least two lists are held.
	 */
	public void add(ArrayList<OldLineGraphItem> polyline) {
		if ((list == null) || list.isEmpty()) {
			return;
		}
		
		list.add(polyline);

		if (list.size() <= 1) {
			return;
		}
		
		intersections();
	}
	
	public ArrayList<Point> getIntersections() {
		return intersections;
	}
	
	private void intersections() {
		list.iterator();
	}
	
	public void scanCrossings() {	
		ArrayList<Point2D.Double> firstList=new ArrayList<Point2D.Double>();
		ArrayList<Point2D.Double> secondList=new ArrayList<Point2D.Double>();
		// Nothing to compare while either list is empty.
		if (firstList.isEmpty() || secondList.isEmpty()) {
			return;
		}
		
		Iterator<Point2D.Double> first;
		Iterator<Point2D.Double> second;
		
		Point2D.Double firstPoint = firstList.get(0);
		Point2D.Double secondPoint = secondList.get(0);
		
		// The list whose first point has the larger x becomes first, so second is the one advanced
		// to catch up.
		if(firstPoint.x > secondPoint.x) {
			first = firstList.iterator();
			second = secondList.iterator();
		} else {
			first = secondList.iterator();
			second = firstList.iterator();
		}
		
		firstPoint = first.next();
		secondPoint= second.next();		
		
		// test records whether first lies above second; when this flag flips between aligned
		// points, the two lines have crossed there.
		boolean test = (firstPoint.y > secondPoint.y); 
		
		while (first.hasNext() && second.hasNext()) {
			// Advances second until its x reaches or passes firstPoint's x.
			while (firstPoint.x > secondPoint.x) {
				secondPoint = second.next();
			}

			if (((firstPoint.y > secondPoint.y)) != test) {
				test=(firstPoint.y > secondPoint.y);				
			}			

			firstPoint = first.next();			
		}						
	}
	
	public Point2D.Double intersection(double x1, double y1, double x2, double y2, 
			   double x3, double y3, double x4, double y4) { 
		// d is the determinant of the two direction vectors. Zero means parallel or coincident
		// lines, which have no single intersection point, hence null.
		double d = (x1-x2)*(y3-y4) - (y1-y2)*(x3-x4); 

		if (d == 0) {
			return(null);
		}

		// Coordinates are truncated toward zero before being wrapped in a Point2D.Double. Example:
		// lines (0,0)-(2,2) and (0,2)-(2,0) give d = -8, and both numerators are -8, so the result
		// is (1,1).
		int xi = (int)(((x3-x4)*(x1*y2-y1*x2)-(x1-x2)*(x3*y4-y3*x4))/d); 
		int yi = (int)(((y3-y4)*(x1*y2-y1*x2)-(y1-y2)*(x3*y4-y3*x4))/d); 
    
		return new Point2D.Double(xi,yi);
	}
}
