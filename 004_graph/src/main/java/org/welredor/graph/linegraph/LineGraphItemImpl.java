/*
 * Builds and caches the screen geometry of one attribute's line in a time graph, and draws it as
 * strokes, a filled area and a cross marker. needRepaint reads the time range, value range and
 * canvas from a LineContext and rebuilds the cached LineShape through createLineShape. paint, fill
 * and paintCross only draw that cached result, and they do nothing until a build has produced one.
 * The build starts at the entry for the right edge of the visible window and walks the entries
 * leftwards. It clips each segment to the canvas and hands it to LineShape, which merges samples
 * that share a pixel column and grows the fill polygon.
 */
package org.welredor.graph.linegraph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.welredor.api.FlightInfoObject;
import org.welredor.api.datastorage.DataStorageModel;
import org.welredor.graph.LineGraphItem;
import org.welredor.graph.util.DrawingUtil;

public class LineGraphItemImpl extends LineGraphItem {

    private LineShape lineShape = null;

    private static final Stroke LINE_STROKE = new BasicStroke();

    private static final Stroke CROSS_STROKE = new BasicStroke();

    /**
     * Half the length, in pixels, of each arm of the X marker.
     */
    private static final int CROSS_RADIUS = 5;

    public LineGraphItemImpl(final long datastorageID, final int attrID, final Color color) {
        super(datastorageID, attrID, color);
    }

     public void paint(Graphics2D g2) {
        if (lineShape != null) {
            DrawingUtil.drawShapes(g2, lineShape.getShapesToDraw(), LINE_STROKE, color);
        }
     }


    public void fill(Graphics2D g2, float alphaPercentage) {
        if (lineShape != null) {
            DrawingUtil.fillShape(g2, lineShape.getShapeToFill(), color, alphaPercentage);
        }
    }

    public void paintCross(Graphics2D g2) {
        if (lineShape != null) {
            DrawingUtil.drawShapes(g2, lineShape.getCrossShapesToDraw(), CROSS_STROKE, color);
        }
    }

    /**
     * Rebuilds on every call when the canvas size, value range and time range are all present, and
     * clears the shape otherwise. Each successful build is a new object, so the reference test
     * reports a change whenever a shape was built. It returns false only when the old and new
     * shapes are both null.
     */
    public boolean needRepaint(final LineContext context) {

        LineShape tmp = null;

        if ((context != null) && (context.getCanvasSize() != null) && (context.getValueRange() != null) && (context.getTimeRange() != null)) {
            tmp = createLineShape(context.getViewTime(), context.getMaxTime(), context.getTimeRange().getSize(),
                        context.getValueRange().getMin(), context.getValueRange().getSize(), context.getCanvasSize());
        }

        if (lineShape != tmp) {
            lineShape = tmp;
            return true;
        }

        return false;
    }

    /**
     * Maps each entry to x = maxX - (floor(rightEdge * qTime2px) - floor(timestamp * qTime2px))
     * and y = maxY - floor((value - valueMinimum) * qValue2px). The right-edge time therefore
     * lands on maxX and valueMinimum lands on the bottom edge. Returns null when there is no
     * model, when find gives no index, or when the leftward scan for a non-NaN value reaches the
     * left edge or the first entry.
     */
    private LineShape createLineShape(final long viewTime, final long maxTime, final double timeRange,
                                                final double valueMinimum, final double valueRange, final Rectangle canvasSize) {

        DataStorageModel model = dsHandler.getModel();
        if (model == null) return null;
        
        /*
         * 1. vyhledat prave 1 hodnotu na pozadovanem case
         * 2. smyckou postupne do leva pridavat shapy
         * 3. pokud jsou shapy mimo Y, tak na RECTshape.add(x, minimalnihoY) pridat jen horni bod primky, a pokud i druhy, pridat jen dolni bod primky pro druhy
         */


        //ziskani prave 1 hodnoty GpsLine entity na pozadovanem case
        double maxGraphTime;
        double centredEndTime = viewTime + timeRange / 2;

        // Picks the right-edge time. The window starts at zero while the view time is less than
        // half a window from the start, or while the window is longer than maxTime. Near the end
        // the window ends at maxTime, and otherwise it is centred on the view time. With timeRange
        // 60000 and maxTime 500000, viewTime 10000 gives 60000, viewTime 490000 gives 500000 and
        // viewTime 100000 gives 130000.
        if (viewTime < timeRange / 2 || timeRange > maxTime) {
            maxGraphTime = timeRange;
        } else if (centredEndTime > maxTime) {
            maxGraphTime = maxTime;
        } else {
            maxGraphTime = centredEndTime;
        }

        // The walk starts from the index that the model's find reports for the right-edge time;
        // without one, no shape is built.
        Integer index = model.find(Math.round(maxGraphTime));
        if (index == null) return null;

        double maxX = canvasSize.getMaxX();
        double minX = canvasSize.getMinX();
        double maxY = canvasSize.getMaxY();
        double minY = canvasSize.getMinY();

        double qTime2px = canvasSize.getWidth() / timeRange;
        double qValue2px = canvasSize.getHeight() / valueRange;

        // X position of the view time, where the cross marker goes. A right edge of 130000,
        // viewTime 100000 and width 600 over timeRange 60000 (0.01 px per unit) put it 300 px left
        // of maxX.
        double centerX = maxX - (( maxGraphTime - viewTime) * qTime2px);

        //Musi se pouzit "Math.floor()", kvuli desetinnym mistum, ktere pri vypoctu pozice udelaly chybu
        FlightInfoObject rightEdgeEntry = model.getEntryList().get(index);
        double x = maxX - (Math.floor(((maxGraphTime) * qTime2px)) - Math.floor(rightEdgeEntry.getTimestamp() * qTime2px));


        //Pokud nektera hodnota na pozici x je NaN, tak se smyckou posouva doleva, dokud nenajde hodnotu
        //Pokud nenanjde, konci 
        while (Double.isNaN(rightEdgeEntry.getAttrNumValue(attrID))) {
            if (x <= minX || index == 0) {
                return null;
            }
            List<FlightInfoObject> entryList = model.getEntryList();
            index--;
            rightEdgeEntry = entryList.get(index);
           x = maxX - (Math.floor(((maxGraphTime) * qTime2px)) - Math.floor(rightEdgeEntry.getTimestamp() * qTime2px));
        }



        //Vytvoreni prvni hodnoty
        Point2D.Double start = new Point2D.Double(x, maxY - Math.floor((rightEdgeEntry.getAttrNumValue(attrID) - valueMinimum) * qValue2px));
        // The loop's first pass revisits the same entry, so end equals start there, and addLine
        // drops the zero-length line this produces.
        Point2D.Double end = (Point2D.Double) start.clone();

        boolean startMimo = ((start.y < minY) || (start.y > maxY));
        boolean endMimo = ((end.y < minY) || (end.y > maxY));

        LineShape ls = new LineShape(start.x, (startMimo) ? ((start.y < minY) ? minY : maxY) : start.y);

        ls.setLastPoint(start);

        boolean intersec = true;
        FlightInfoObject actual = rightEdgeEntry;
        int actualIndex;
        List<FlightInfoObject> data = model.getEntryList();
         // Walks towards index 0 with start as the right point and end as the left one; NaN values
         // are skipped, so a segment bridges over them.
         for (actualIndex = index; actualIndex >= 0; actualIndex--) {

            //Pokud je hodnota NaN, tak se s ni nepocita
            actual = data.get(actualIndex);
            if (Double.isNaN(actual.getAttrNumValue(attrID))) {
                continue;
            }

            x = maxX - (Math.floor(((maxGraphTime) * qTime2px)) - Math.floor(actual.getTimestamp() * qTime2px));
            end.setLocation(x, maxY - Math.floor((actual.getAttrNumValue(attrID) - valueMinimum) * qValue2px));

            // A point left of the canvas is moved to where the segment meets the left edge. For a
            // vertical segment, intersection returns null and the point stays where it is.
            if (x < minX) {
                Point2D.Double tmp = intersection(start.x, start.y, end.x, end.y, minX, minY, minX, maxY);
                if (tmp != null) {
                    end.setLocation(tmp);
                }
            }

            endMimo = ((end.y < minY) || (end.y > maxY));

            if (startMimo) {
                if (endMimo) {
                    //start = out, end = out
                    Point2D.Double tmp;
                    Point2D.Double tmp2;
                    // Both points are off the canvas. Only if they lie beyond opposite edges does
                    // the segment cross the canvas. In that case the piece between the top and
                    // bottom crossings is added, running from the right-hand crossing to the
                    // left-hand one like the other lines.
                    if ((start.y < minY) != (end.y < minY)) {
                        //pokud pusobi v rozsahu
                        tmp = intersection(start.x, start.y, end.x, end.y, minX, minY, maxX, minY);
                        tmp2 = intersection(start.x, start.y, end.x, end.y, minX, maxY, maxX, maxY);
                        if (tmp2.x < tmp.x) {
                            ls.addLine(new Line2D.Double(tmp, tmp2));
                        } else {
                            ls.addLine(new Line2D.Double(tmp2, tmp));
                        }
                    }
                    start.setLocation(end);
                    startMimo = endMimo;
                    if (x <= minX) {
                        break;
                    }
                    continue;
                } else {
                    //start = out, end = in
                    Point2D.Double tmp = (start.y < minY) ? intersection(start.x, start.y, end.x, end.y, minX, minY, maxX, minY) : intersection(start.x, start.y, end.x, end.y, minX, maxY, maxX, maxY);
                    ls.addLine(new Line2D.Double(tmp, end));
                }
            } else {
                if (endMimo) {
                    //start = in, end = out
                    Point2D.Double tmp = (end.y < minY) ? intersection(start.x, start.y, end.x, end.y, minX, minY, maxX, minY) : intersection(start.x, start.y, end.x, end.y, minX, maxY, maxX, maxY);
                    ls.addLine(new Line2D.Double(start, tmp));
                } else {
                    //start = in, end = in
                    ls.addLine(new Line2D.Double(start, end));
                }
            }

            // Only the first segment whose x span contains the floored view-time x gets the
            // marker. Its y is where the whole segment meets the vertical line at centerX, and the
            // two diagonals form an X that reaches CROSS_RADIUS px each way.
            double floorCenterX = Math.floor(centerX);
            if ((intersec) && (end.getX() <= floorCenterX) && (start.getX() >= floorCenterX)) {
                intersec = false;
                Point2D.Double i = intersection(centerX, minY, centerX, maxY, start.x, start.y, end.x, end.y);
                if (i != null) {
                    ls.addCrossLine(new Line2D.Double(centerX + CROSS_RADIUS, i.getY() - CROSS_RADIUS, centerX - CROSS_RADIUS, i.getY() + CROSS_RADIUS));
                    ls.addCrossLine(new Line2D.Double(centerX + CROSS_RADIUS, i.getY() + CROSS_RADIUS, centerX - CROSS_RADIUS, i.getY() - CROSS_RADIUS));
                }
            }

            if(x <= minX) {
                break;
            }
            start.setLocation(end);
            startMimo = endMimo;
        }

        // Closes the fill down to maxY and back to the first point. addPolygonPoint adds one to x,
        // so passing end.x - 1 places the last corner at floor(end.x). If the walk ended on NaN
        // entries, end is still the last valid point.
        ls.finish(end.x - 1, (endMimo) ? ((end.y < minY) ? minY : maxY) : end.y, maxY);

        return ls;
    }

    /**
     * Computes the intersection of the infinite lines through (x1,y1)-(x2,y2) and (x3,y3)-(x4,y4),
     * not of the segments. Parallel lines give d = 0 and return null, and the result is truncated
     * toward zero. Example: (0,0)-(10,10) with (0,5)-(10,5) gives d = -100 and the point (5,5).
     */
    private static Point2D.Double intersection(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        double d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        if (d == 0) {
            return null;
        }

        int xi = (int) ((((x3 - x4) * (x1 * y2 - y1 * x2) - (x1 - x2) * (x3 * y4 - y3 * x4)) / d));
        int yi = (int) ((((y3 - y4) * (x1 * y2 - y1 * x2) - (y1 - y2) * (x3 * y4 - y3 * x4)) / d));

        return new Point2D.Double(xi, yi);
    }

    /**
     * Lines arrive right to left. Consecutive lines that end in the same pixel column are not
     * stored one by one. Instead the column's y range is tracked and turned into at most three
     * strokes when a line leaves the column.
     */
    private static final class LineShape {

        private final ArrayList<Line2D> graphLines = new ArrayList<Line2D>();
        private final ArrayList<Line2D> cross = new ArrayList<Line2D>();
        private Polygon polygon = new Polygon();
        private double beginX, beginY;

        /**
         * State of the current pixel column: its starting point, its y range, the direction of its
         * first move (1 up the screen, -1 down, 0 none yet) and its latest point.
         */
        private double startX = -1, startY = -1;
        private double maxPointY = 0, minPointY = 0;
        private int firstDirection = 0;
        private double lastDirectionPointX = 0, lastDirectionPointY = 0;

        public LineShape(final double beginX, final double beginY) {
            this.beginX = beginX;
            this.beginY = beginY;
        }

        public void clear() {
            graphLines.clear();
            cross.clear();
            polygon = new Polygon();
        }

        public void setLastPoint(final Point2D p) {
            firstDirection = 0;
            startX = p.getX();
            startY = p.getY();
            minPointY = startY;
            maxPointY = startY;
            lastDirectionPointX = startX;
            lastDirectionPointY = startY;
        }

        public void addLine(final Line2D.Double line) {

            if (line.getP1().equals(line.getP2())) {
                return;
            }

            // A line that ends in the same column as the last point only updates the column.
            // Example: starting from (100,50), ends at y 40, 60 and 55 give direction 1, a range
            // of 40 to 60 and a latest point of 55. Leaving the column then emits strokes 50 to
            // 40, 40 to 60 and 60 to 55, all at x 100.
            if (startX == line.x2) {
                if (firstDirection == 0) {
                    firstDirection = (startY > line.y2) ? 1 : -1;
                    minPointY = line.y2;
                    maxPointY = line.y2;
                }

                minPointY = Math.min(minPointY, line.y2);
                maxPointY = Math.max(maxPointY, line.y2);

                lastDirectionPointX = line.x2;
                lastDirectionPointY = line.y2;

            } else {
                // When the column holds a single y, the flush is one stroke to that y, plus one
                // stroke over to the new line's start if that start lies at another y.
                if (firstDirection != 0) {
                    if (minPointY != maxPointY) {
                        double firstY = minPointY;
                        double secondY = maxPointY;
                        if (firstDirection == -1) {
                            firstY = maxPointY;
                            secondY = minPointY;
                        }

                        addGraphLine(new Line2D.Double(startX, startY, startX, firstY));
                        addGraphLine(new Line2D.Double(startX, firstY, startX, secondY));

                        if (lastDirectionPointY != secondY) {
                            addGraphLine(new Line2D.Double(startX, secondY, lastDirectionPointX, lastDirectionPointY));
                        }
                    } else {
                        addGraphLine(new Line2D.Double(startX, startY, startX, maxPointY));

                        if (line.y1 != maxPointY) {
                            addGraphLine(new Line2D.Double(startX, maxPointY, line.x1, line.y1));
                        }
                    }
                }
                addGraphLine(line);
                setLastPoint(line.getP2());
            }
        }

        private void addGraphLine(final Line2D.Double line) {
            graphLines.add(line);
            if ((line.x1 != startX) || (line.y1 != startY)) {
                addPolygonPoint(line.x1, line.y1);
            }
            addPolygonPoint(line.x2, line.y2);
        }

        private void addPolygonPoint(final double x, final double y) {
            polygon.addPoint((int) Math.floor(x + 1), (int) Math.floor(y));
        }

        /**
         * Call once after the last line. The four corners close the polygon along baseY back to
         * beginX, so it covers the area between the line and baseY.
         */
        public void finish(final double x, final double y, final double baseY) {
            addPolygonPoint(x, y);
            addPolygonPoint(x, baseY);
            addPolygonPoint(beginX, baseY);
            addPolygonPoint(beginX, beginY);
        }

        public void addCrossLine(final Line2D.Double line) {
            cross.add(line);
        }

        public ArrayList<Line2D> getShapesToDraw() {
            return graphLines;
        }

        public ArrayList<Line2D> getCrossShapesToDraw() {
            return cross;
        }

        public Shape getShapeToFill() {
            return polygon;
        }
    }
}
