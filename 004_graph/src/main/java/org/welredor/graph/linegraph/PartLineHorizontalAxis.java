/*
 * Builds the time axis of a line graph: dashed major grid lines with minute:second labels under
 * the canvas, thin minor lines halfway between them, and a red line at the view time. needRepaint
 * recomputes these with the same right-edge rule and floored pixel mapping as LineGraphItemImpl,
 * so the grid and the data line up. paint then draws what is stored.
 */
package org.welredor.graph.linegraph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.ArrayList;

import org.welredor.graph.util.DrawableString;
import org.welredor.graph.util.DrawingUtil;

/**
 * Trida reprezentuje horizontalni osu u dat grafu
 *
 */
public class PartLineHorizontalAxis implements PartLineGraphComponent {


    /*
     * Jednotka "minSecAxisLineInterval" je misto mezi "major osami" v ms
     * Jednotka "minimalniRozestupPopisku" je minimalni rozestup popisku horizontalni osy v px
     */
    private static final double minSecAxisLineInterval = 1000;
    private static final int  minimalniRozestupPopisku = 40;

    /**
     * The dash array {2} draws 2 units and skips 2, giving the major lines a fine dashed look.
     */
    private static final Stroke majorAxisStroke = new BasicStroke(0.4f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.4f, new float[]{2f}, 0f);
    private static final Stroke minorAxisStroke = new BasicStroke(0.1f);
    private static final Stroke actualTimeLineStroke = new BasicStroke(0.5f);
    
    private static final Color majorAxisColor = Color.GRAY;
    private static final Color minorAxisColor = Color.GRAY;
    private static final Color actualTimeLineColor = Color.RED;

    private static final Font horizontalFont = new Font("SansSerif", Font.PLAIN, 12);

    private final ArrayList<Shape> majorAxis = new ArrayList<Shape>();
    private final ArrayList<Shape> minorAxis = new ArrayList<Shape>();
    private final ArrayList<DrawableString> axisStrings = new ArrayList<DrawableString>();
    private Line2D.Double actualTimeLine = null;
    private LineGraphImpl graph;

    public PartLineHorizontalAxis(LineGraphImpl graph) {
        this.graph = graph;
    }

    @Override
    public void paint(Graphics2D g2) {
        DrawingUtil.drawShapes(g2, majorAxis, majorAxisStroke, majorAxisColor);
        DrawingUtil.drawShapes(g2, minorAxis, minorAxisStroke, minorAxisColor);
        DrawingUtil.drawStrings(g2, axisStrings, horizontalFont);
        DrawingUtil.drawShape(g2, actualTimeLine, actualTimeLineStroke, actualTimeLineColor);
    }

    @Override
    public boolean needRepaint(LineContext context) {
        boolean wasEmpty = majorAxis.isEmpty();

        if ((context == null) ||
                (context.getCanvasSize() == null)) {

            clear();

        } else {
            // With no line items, the shapes from the previous build are left unchanged.
            if (!graph.getGraphItems().isEmpty()) {
                createHorizontalAxis(context.getViewTime(), context.getMaxTime(), context.getTimeRange().getSize(), context.getCanvasSize());
           }
        }

        return !wasEmpty || !majorAxis.isEmpty();
    }

    private void clear() {
        majorAxis.clear();
        minorAxis.clear();
        axisStrings.clear();
        actualTimeLine = null;
    }

    private void createHorizontalAxis(final long viewTime, final long maxTimestamp, final double displayTimeRange, final Rectangle canvasSize) {
        clear();

        if (canvasSize.isEmpty()) return;

        double centredEndTime = viewTime + displayTimeRange / 2;
        double lastGraphTime = 0;

        if (viewTime < displayTimeRange / 2 || displayTimeRange > maxTimestamp) {
            lastGraphTime = displayTimeRange;
        } else if (centredEndTime > maxTimestamp) {
            lastGraphTime = maxTimestamp;
        } else {
            lastGraphTime = centredEndTime;
        }


        double qTime2px = canvasSize.getWidth() / displayTimeRange;

        //CURRENT TIME LINE
        double viewTimeX = canvasSize.getMaxX() - (( lastGraphTime - viewTime) * qTime2px);
        actualTimeLine = new Line2D.Double(viewTimeX, canvasSize.getMinY(), viewTimeX, canvasSize.getMaxY());


        double minX = canvasSize.getMinX();
        double maxY = canvasSize.getMaxY();

        //pro prevod minimalniho rozestupu popisku v px ze sekund na milisekundy
        double xAxisLineInterval = minSecAxisLineInterval;
        while (xAxisLineInterval * qTime2px < minimalniRozestupPopisku) xAxisLineInterval += minSecAxisLineInterval;

        //intervaly
        double secStep = xAxisLineInterval / 1000.0;
        // The interval is the smallest multiple of 1000 whose pixel width reaches 40. At 0.01 px
        // per ms that is 4000, so secStep is 4 and pxStep is 40. The integer division picks the
        // last grid time at or before the right edge: a right edge of 130000 gives 32 * 4 = 128 s.
        double secValue = (((int)lastGraphTime) / ((int)xAxisLineInterval)) * secStep;
        double pxStep = xAxisLineInterval * qTime2px;

        //major stupnice
        double pxValue = canvasSize.getMaxX() - (Math.floor((lastGraphTime) * qTime2px) - Math.floor(secValue * 1000 * qTime2px));

        // With the same floored mapping as the data points, the example places 128 s at maxX -
        // (1300 - 1280) = maxX - 20. Minor lines start half a step to the right of that, here
        // exactly at maxX.
        double pxMinorValue = pxValue + pxStep / 2; 
        
        // Labels and major lines go right to left until they pass the left edge, with one pixel of
        // slack, or drop below zero seconds. Each label is shifted 15 px left of its line and
        // drawn 15 px below the canvas.
        while ((pxValue + 1) >= minX && secValue >= 0) {
            axisStrings.add(new DrawableString(formatTimeLabel(secValue), (int) pxValue - 15 , (int) maxY + 15));
            secValue -= secStep;
            majorAxis.add(new Line2D.Double(pxValue, canvasSize.getMinY(), pxValue, maxY + 5));
            pxValue -= pxStep;
        }

        //minor stupnice
        if (pxMinorValue > canvasSize.getMaxX()) pxMinorValue -= pxStep;
        // Minor lines have no zero-second limit and run to the left edge. The check above first
        // steps back any minor line that would fall right of the canvas.
        while ((pxMinorValue + 1) >= minX) {
            minorAxis.add(new Line2D.Double(pxMinorValue, canvasSize.getMinY(), pxMinorValue, maxY + 5));
            pxMinorValue -= pxStep;
        }
    }
        
    /**
     * Truncates to whole seconds and formats the result as minutes:seconds, each padded to two
     * digits. For example, 128 gives 02:08, and minutes beyond 99 just grow, so 6000 gives 100:00.
     */
    private String formatTimeLabel(final double secCount) {
        int second = (int) secCount;
        int minute = second / 60;
        second = second - minute * 60;

        return ((minute < 10) ? "0" + minute : minute) + ":" + ((second < 10) ? "0" + second : second);
    }
}
