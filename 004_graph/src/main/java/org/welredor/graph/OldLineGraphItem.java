/*
 * Turns one numeric attribute of a data storage into a line graph for a rectangular area. resize,
 * setTimeRange, update and the property events each store their input and rebuild the shapes in
 * createCurve. createCurve picks the time shown at the right edge and walks the storage's entries
 * from there toward older ones, converting each sample that has a value into pixels and clipping
 * segments to the area. Segments pass through addLine, which folds runs ending in one pixel column
 * into vertical strokes, while addPoint builds a polygon under the curve for fill. paint draws
 * only the stored lines and the cross at the viewed time; the storage itself is looked up lazily
 * by isValid and released by invalidate.
 */
package org.welredor.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.welredor.api.AttrVal;
import org.welredor.api.FlightInfoObject;
import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.api.datastorage.DataStorageUtils;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileManager;
import org.welredor.graph.util.DrawingUtil;

public class OldLineGraphItem implements org.welredor.graph.parts.GraphComponent, GraphItem {
    /**
     * Value stroke.
     */
    private Stroke stroke;
    private Color color;
    /**
     * Stroke for around value point.
     */
    private final Stroke crossStroke = new BasicStroke(0.5f);
    private final long datastorageID;
    private final int attrID;
    /**
     * Resolved from datastorageID on demand by isValid; null until then, and again after
     * invalidate or when the registry reports this storage as tcClosed.
     */
    private transient DataStorage dataStorage = null;
    /**
     * The registry listener added by isValid, removed again by invalidate.
     */
    private PropertyChangeListener registryListener;
    /**
     * Pixel segments of the curve, rebuilt by each createCurve and drawn by paint.
     */
    private final ArrayList<Line2D.Double> graphLines = new ArrayList<>();
    /**
     * Two diagonal strokes forming an X at the viewed time; at most one pair is added per rebuild.
     */
    private final ArrayList<Line2D.Double> cross = new ArrayList<>();

    /**
     * Area under the curve down to the bottom edge, filled by fill; null until createCurve first
     * runs.
     */
    private Polygon polygon = null;
    /**
     * Half the arm length of the cross in pixels, so each stroke spans 10 pixels in x and in y.
     */
    int halfCrossSize = 5;

    private long viewTime = 0;
    /**
     * Newest timestamp passed to update; once the window is centred, the right edge never goes
     * past it.
     */
    private long maxTimestamp = 0;

    private Rectangle area;
    private Range graphValueRange;
    /**
     * Set from a propValueRange event; while non-null it replaces the range passed to update for
     * the vertical scale.
     */
    private Range fixValueRange = null;
    private Range timeRange;

    public OldLineGraphItem(long datastorageID, int attrID, Stroke s, Color c) {
        this.datastorageID = datastorageID;
        this.attrID = attrID;
        this.stroke = s;
        this.color = c;
    }

    @Override
    public void removeNotify() {
        // Releases the storage and unregisters the registry listener.
        invalidate();
    }

    public void setTimeRange(Range timeRange) {
        this.timeRange = timeRange;
        createCurve();
    }

    @Override
    public void resize(Rectangle area) {
        this.area = area;
        createCurve();
    }

    @Override
    public void update(long lastGraphTime, Range v, long minVal, long maxVal) {
        this.viewTime = lastGraphTime;
        this.graphValueRange = v;
        // maxVal is kept as the newest timestamp that may appear at the right edge.
        this.maxTimestamp = maxVal;
        createCurve();
    }

    @Override
    public void paint(Graphics2D g2) {
        // Only precomputed shapes are drawn; the polygon is painted separately through fill.
        DrawingUtil.drawShapes(g2, graphLines, stroke, color);
        DrawingUtil.drawShapes(g2, cross, crossStroke, color);
    }

    @Override
    public synchronized AttrVal getViewValue(long viewTime) {
        if (isValid()) {
            return DataStorageUtils.getAttributeViewValue(dataStorage, attrID, viewTime);
        }
        // null when the storage is not registered or lacks the attribute.
        return null;
    }

    public void fill(Graphics2D g2, float alphaPercentage) {
        // alphaPercentage is passed through to DrawingUtil unchanged.
        DrawingUtil.fillShape(g2, polygon, color, alphaPercentage);
    }

    private void clear() {
        graphLines.clear();
        cross.clear();
        // Every exit from createCurve empties the shapes first, so a stale curve is never left
        // drawn.
        polygon = new Polygon();
    }

    private synchronized void createCurve() {
        // A fixed range from propValueRange wins over the one from update.
        Range valueRange = (fixValueRange == null ? graphValueRange : fixValueRange);
        if (area == null || valueRange == null || timeRange == null) {
            clear();
            return;
        }
        if(!isValid()) {
            clear();
            return;
        }

        // Chooses the time at the right edge. With a window of 100, viewTime 30 is under half the
        // window, so the edge is 100 and time 0 sits at the left. viewTime 200 with maxTimestamp
        // 500 centres the view at edge 250. viewTime 480 would give 530, so the edge is clamped to
        // 500 and the viewed time moves right of centre.
        double centredEndTime = viewTime + timeRange.getSize() / 2d;
        double lastGraphTime =0d;
        if ((viewTime < timeRange.getSize() / 2d) || (timeRange.getSize() > maxTimestamp)) {
            lastGraphTime =timeRange.getSize();
        } else {
            if (centredEndTime > maxTimestamp) {
                lastGraphTime =maxTimestamp;
            } else {
                lastGraphTime =centredEndTime;
            }
        }

        // Index of the entry the storage finds for the right-edge time; null means there is
        // nothing to draw.
        Integer index = dataStorage.find(Math.round(lastGraphTime));
        
        if (index == null) {
            clear();
            return;
        }
        FlightInfoObject rightEdgeEntry = dataStorage.getDefaultDataStorageModel().getEntryList().get(index);

        // Shapes are emptied here so that the early returns in the walk below leave nothing drawn.
        clear();

        double maxX = area.getMaxX();
        double minX = area.getMinX();
        double maxY = area.getMaxY();
        double minY = area.getMinY();

        double valueMinimum = valueRange.min;
        // Pixels per time unit and per value unit. Example: width 400 over a window of 100 gives 4
        // px per unit; height 200 over values 0..100 gives 2, so value 25 maps to maxY - 50.
        double qTime2px = (area.getWidth() / timeRange.getSize());
        double qValue2px = (area.getHeight() / valueRange.getSize());

        double rozdil;
        double x;

        // Walks back to the newest sample with a numeric value. Drawing stops if that sample is
        // left of the area or index 0 is reached. index ends one entry older than rightEdgeEntry.
        do {
            rightEdgeEntry = dataStorage.getDefaultDataStorageModel().getEntryList().get(index);
            // Both times are floored to whole pixels before subtracting, so x is maxX minus an
            // integer pixel count.
            rozdil = Math.floor(lastGraphTime * qTime2px) - Math.floor(rightEdgeEntry.getTimestamp() * qTime2px);
            x = maxX - rozdil;

            if (x <= minX) {
                return;
            }

            if (index == 0) {
                return;
            }
            index--;
        } while (Double.isNaN(rightEdgeEntry.getAttrNumValue(attrID)));

        Point2D.Double start = null;
        Point2D.Double end = null;
        start = new Point2D.Double(x, maxY - Math.floor((rightEdgeEntry.getAttrNumValue(attrID) - valueMinimum) * qValue2px));
        // end is a copy, so moving it later does not move start.
        end = (Point2D.Double) start.clone();

        // startMimo and endMimo are true when the point lies above minY or below maxY; such points
        // are clipped to the edge instead of drawn.
        boolean startMimo = start.y < minY || start.y > maxY;
        boolean endMimo = end.y < minY || end.y > maxY;

        // Seeds the column tracking used by addLine at the first point, and opens the polygon on
        // the bottom edge beneath it.
        setLastPoint(start);
        addPoint(start.x, maxY);

        // intersec stays true until the cross is placed, so at most one cross is added per
        // rebuild.
        boolean intersec = true;
        // Pixel column of viewTime, measured back from the right edge; the cross uses the exact
        // value, and the floored copy selects the segment that spans it.
        double centerX = maxX - (lastGraphTime - viewTime) * qTime2px;
        double floorCenterX = Math.floor(centerX);

        FlightInfoObject actual = rightEdgeEntry;
        List<FlightInfoObject> data = dataStorage.getDefaultDataStorageModel().getEntryList();

        // Goes from newer to older entries, so x moves leftward; entries with a NaN value are
        // skipped, and their neighbours are joined directly.
        for (int actualIndex = index; actualIndex >= 0; actualIndex--) {
            actual = data.get(actualIndex);
            if (!Double.isNaN(actual.getAttrNumValue(attrID))) {
                rozdil = Math.floor(lastGraphTime * qTime2px) - Math.floor(actual.getTimestamp() * qTime2px);
                x = maxX - rozdil;
                end.setLocation(x, maxY - Math.floor((actual.getAttrNumValue(attrID) - valueMinimum) * qValue2px));

                // A point left of the area is replaced by the point where the segment meets the
                // left edge; the loop then stops after this segment.
                if (x < minX) {
                    Point2D.Double tmp = intersection(start.x, start.y, end.x, end.y, minX, minY, minX, maxY);
                    if (tmp != null) {
                        end.setLocation(tmp);
                    }
                }
                endMimo = end.y < minY || end.y > maxY;

                // Four cases, by which ends lie outside: both, only start, only end, or neither.
                // An outside end is replaced by the segment's crossing with the top or bottom
                // edge.
                if (startMimo) {
                    if (endMimo) {
                        // Both ends are outside: the polygon follows the edge beyond the start. A
                        // segment is drawn only if it passes from above the area to below it or
                        // back, between its two edge crossings, ordered right to left.
                        addPoint(start.x, (start.y < minY ? minY : maxY));

                        if ((start.y < minY) != (end.y < minY)) {
                            Point2D.Double tmp = intersection(start.x, start.y, end.x, end.y, minX, minY, maxX, minY);
                            Point2D.Double tmp2 = intersection(start.x, start.y, end.x, end.y, minX, maxY, maxX, maxY);
                            if (tmp2.x < tmp.x) {
                                addLine(new Line2D.Double(tmp, tmp2));
                                addPoint(tmp);
                                addPoint(tmp2);
                            } else {
                                addLine(new Line2D.Double(tmp2, tmp));
                                addPoint(tmp2);
                                addPoint(tmp);
                            }
                        }
                        start.setLocation(end);
                        startMimo = endMimo;
                        // This branch skips the cross check below, so a segment lying wholly
                        // outside the area never gets the cross.
                        if (x <= minX) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    Point2D.Double tmp = (start.y < minY) ? intersection(start.x, start.y, end.x, end.y, minX, minY, maxX, minY) : intersection(start.x, start.y, end.x, end.y, minX, maxY, maxX, maxY);
                    addLine(new Line2D.Double(tmp, end));
                    addPoint(tmp);
                } else if (endMimo) {
                    Point2D.Double tmp = (end.y < minY) ? intersection(start.x, start.y, end.x, end.y, minX, minY, maxX, minY) : intersection(start.x, start.y, end.x, end.y, minX, maxY, maxX, maxY);
                    addLine(new Line2D.Double(start, tmp));
                    addPoint(start);
                    addPoint(tmp);
                } else {
                    addLine(new Line2D.Double(start, end));
                    // Only start is added to the polygon; end becomes the next start and is added
                    // then.
                    addPoint(start);
                }

                // The first segment spanning the viewed column gets the cross at its y there. With
                // halfCrossSize 5, one stroke runs from (centerX+5, y-5) to (centerX-5, y+5) and
                // the other is its mirror.
                if (intersec && (end.getX() <= floorCenterX) && (start.getX() >= floorCenterX)) {
                    intersec = false;
                    Point2D.Double i = intersection(centerX, minY, centerX, maxY, start.x, start.y, end.x, end.y);
                    if (i != null) {

                        cross.add(new Line2D.Double(centerX + halfCrossSize, i.getY() - halfCrossSize, centerX - halfCrossSize, i.getY() + halfCrossSize));
                        cross.add(new Line2D.Double(centerX + halfCrossSize, i.getY() + halfCrossSize, centerX - halfCrossSize, i.getY() - halfCrossSize));
                    }
                }
                if (x <= minX) {
                    break;
                }
                start.setLocation(end);
                startMimo = endMimo;
            }
        }

        // Closes the polygon at the last point, clamped to the edge it left through, then drops to
        // the bottom; the minus 1 offsets the plus 1 in addPoint.
        addPoint(end.x - 1d, (endMimo ? (end.y < minY ? minY : maxY) : end.y));
        addPoint(end.x - 1d, maxY);
    }
    /**
     * State for addLine: the last committed point and the y span of segments that end in its
     * column.
     */
    private double startX = -1d;
    private double startY = -1d;
    private double maxPointY = 0d;
    private double minPointY = 0d;
    private int firstDirection = 0; // 0 = not set, 1 = y decreasing, -1 = y increasing

    /**
     * Segments ending at the x of the last committed point are not drawn at once; only their
     * lowest and highest y are kept. When a segment ends in another column, that span is drawn as
     * vertical strokes at startX in the first direction seen, then the segment itself. Example:
     * start (50,100), segments ending at (50,80) and (50,120), then (50,120) to (46,90): strokes
     * 100 to 80, 80 to 120, then the segment.
     */
    private void addLine(Line2D.Double line) {
        if (line.getP1().equals(line.getP2())) { //neexistuje prolonged
            return;
        }
        /**
         * Prolonged až do další barvy, možné jen při stejné starty.
         * Najdu minimalní a maximální body Y v jednom směru a potom až bude
         * směr odlišný přidám prolongedy od startX do ymin, ymin do max
         * prolongedy a line
         */
        if (startX == line.x2) { //jde o stejnou starty
            if (firstDirection == 0) { //start prolongedu nastaven
                firstDirection = (startY > line.y2 ? 1 : -1);
                minPointY = line.y2;
                maxPointY = line.y2;
            }
            minPointY = Math.min(minPointY, line.y2);
            maxPointY = Math.max(maxPointY, line.y2);
        } else { //neni stejná starty
            if (firstDirection != 0) { //stejný směr
                if (minPointY != maxPointY) {
                    double firstY = minPointY, secondY = maxPointY;
                    //řízení barev, pokud by v jednom směru by to jelo nahoru v jiné dolu, budu první start nahoře
                    if (firstDirection == -1) {
                        firstY = maxPointY;
                        secondY = minPointY;
                    }
                    graphLines.add(new Line2D.Double(startX, startY, startX, firstY));
                    graphLines.add(new Line2D.Double(startX, firstY, startX, secondY));
                    // The joint is skipped when the new segment already starts where the vertical
                    // run ends.
                    if (line.y1 != secondY) {
                        graphLines.add(new Line2D.Double(startX, secondY, line.x1, line.y1));
                    }
                } else {
                    graphLines.add(new Line2D.Double(startX, startY, startX, maxPointY));
                    if (line.y1 != maxPointY) {
                        graphLines.add(new Line2D.Double(startX, maxPointY, line.x1, line.y1));
                    }
                }
            }
            graphLines.add(line);
            // Only a drawn segment moves the committed point; folded segments leave startX and
            // startY as they were.
            setLastPoint(line.getP2());
        }
    }

    private void setLastPoint(Point2D p) {
        // Resets the folding state, so the next segment ending at p's x starts a new run.
        firstDirection = 0;
        startX = p.getX();
        startY = p.getY();
        minPointY = startY;
        maxPointY = startY;
    }

    private void addPoint(Point2D.Double point) {
        addPoint(point.getX(), point.getY());
    }
    
    private void addPoint(double x, double y){
        // x is shifted one pixel right, and both coordinates are floored before the polygon stores
        // them as ints.
        polygon.addPoint((int) Math.floor(x + 1d), (int) Math.floor(y));
    }

    /**
     * Line from points (x1, y1) and (x2, y2) intersection with line from points
     * (x3, y3) and (x4, y4)
     */
    public Point2D.Double intersection(double x1, double y1,
            double x2, double y2,
            double x3, double y3,
            double x4, double y4) {
        // Determinant of the two direction vectors; zero means the lines are parallel or
        // coincident, so there is no single crossing point.
        double d = ((x1 - x2) * (y3 - y4)) - ((y1 - y2) * (x3 - x4));
        if (d == 0) {
            return null;
        }

        // The lines are treated as infinite, so the point may lie outside both segments, and its
        // coordinates are truncated toward zero. Example: (0,0)-(10,10) with (0,10)-(10,0) gives d
        // = -200 and the point (5,5).
        int xi = (int) (((x3 - x4) * (x1 * y2 - y1 * x2) - (x1 - x2) * (x3 * y4 - y3 * x4)) / d);
        int yi = (int) (((y3 - y4) * (x1 * y2 - y1 * x2) - (y1 - y2) * (x3 * y4 - y3 * x4)) / d);
        return new Point2D.Double(xi, yi);
    }

    /**
     * Je datastorage ještě v registru?
     */
    public final boolean isValid() {
        // The lookup and listener registration happen once per storage reference; after
        // invalidate, the next call repeats both.
        if (dataStorage == null) {
            dataStorage = DataStorageManager.getDefault().find(datastorageID);
            if (dataStorage == null) {
                return false;
            }

            DataStorage.getRegistry().addPropertyChangeListener(registryListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals("tcClosed")) {
                        // Compared by identity with the storage currently held; other closed
                        // storages are ignored.
                        if ((DataStorage) evt.getNewValue() == dataStorage) {
                            invalidate();
                        }
                    }
                }
            });
        }
        // A missing attribute makes the item invalid without dropping the storage.
        if (dataStorage.getDefaultDataStorageModel().getAttributes().get(attrID) == null) {
            return false;
        }
        return true;
    }

    public synchronized void invalidate() {
        dataStorage = null;
        // Removing the listener lets the next isValid register a fresh one, so listeners do not
        // pile up.
        DataStorage.getRegistry().removePropertyChangeListener(registryListener);
    }

    public synchronized DataStorage.AttributeDescriptor getAttributeDescriptor() {
        if (isValid()) {
            return (DataStorage.AttributeDescriptor) dataStorage.getDefaultDataStorageModel().getAttributes().get(attrID);
        }
        return null;
    }

    /**
     * @return the datastorageID
     */
    @Override
    public long getDataStorageID() {
        return datastorageID;
    }

    /**
     * @return the attrID
     */
    @Override
    public int getAttributeID() {
        return attrID;
    }

    @Override
    public String getName() {
        DataStorageProfile profile = ProfileManager.getDefault().find(datastorageID);
        if (profile == null) {
            // Without a profile, the name falls back to the storage id and the attribute id joined
            // by a space.
            return String.valueOf(datastorageID) + " " + String.valueOf(attrID);
        }
        DataStorageProfile.AttributePropertyMap attr = profile.getAttributeProperties(attrID);
        return profile.getDataStorageDisplayName() + " " + attr.getProperty("displayName");
    }

    @Override
    public String getUnits() {
        DataStorageProfile profile = ProfileManager.getDefault().find(datastorageID);
        if (profile == null) {
            // Empty units when no profile exists for the storage.
            return "";
        }
        DataStorageProfile.AttributePropertyMap attr = profile.getAttributeProperties(attrID);
        return attr.getProperty("displayUnits");
    }

    public void setColor(Color c) {
        this.color = c;
    }

    public Color getColor() {
        return this.color;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("propDisplayTimeRange")) {
            // The new value is taken as a window length starting at 0; it is cast to Double, so a
            // value of another type throws ClassCastException.
            timeRange = new Range(0, ((Double) evt.getNewValue()).doubleValue());
            createCurve();
        } else if (evt.getPropertyName().equals("propValueRange")) {
            // A null value clears the fixed range, so the range from update applies again.
            this.fixValueRange = (Range) evt.getNewValue();
            createCurve();
        }
    }

    ArrayList<Line2D.Double> getGraphLines() {
        // Returns the live list rather than a copy, so its contents change on every rebuild.
        return graphLines;
    }
}
