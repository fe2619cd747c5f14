/*
 * Checks line graphs against data seeded through ViewTestSupport. The tests cover items, the
 * automatic value range and the view value; the value axis labels staying in view; a line whose
 * only value is the first entry; the GPS filter leaving bad fixes out; and the legend after a
 * profile rename. Each test uses its own storage id from 81 to 85, so seeded data from one test
 * does not affect another. Swing work runs on the event thread through invokeAndWait, and private
 * parts are read by reflection.
 */
package org.welredor.view;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JFrame;

import org.junit.Test;
import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.api.profile.DataStorageProfile;
import org.welredor.api.profile.ProfileFactory;
import org.welredor.api.profile.UserProfileGroup;
import org.welredor.api.view.ViewTime;
import org.welredor.graph.GraphItem;
import org.welredor.graph.LineGraph;
import org.welredor.graph.LineGraphItem;
import org.welredor.graph.Range;
import org.welredor.graph.gps.GpsFilterModel;
import org.welredor.graph.linegraph.LineContext;
import org.welredor.graph.linegraph.LineGraphImpl;
import org.welredor.graph.linegraph.LineGraphItemImpl;
import org.welredor.graph.linegraph.PartLineLegend;
import org.welredor.graph.linegraph.PartLineVerticalAxis;
import org.welredor.graph.util.DrawableString;

import static org.junit.Assert.*;

public class LineGraphTest {

    /** A line graph shown in the frame, as a graph window holds it, with the storage's attributes added. */
    private static LineGraph[] showGraph(final JFrame frame, final long dataStorageID, final int... attributeIDs) throws Exception {
        // A one-element array lets the Runnable pass the graph out, because the local variables it
        // captures must be final.
        final LineGraph[] graph = new LineGraph[1];
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                graph[0] = LineGraph.createInstance();
                frame.add(graph[0]);
                // Gives the graph a real size in a shown frame before any attribute is added.
                frame.setSize(400, 300);
                frame.setVisible(true);
                for (int attributeID : attributeIDs) {
                    graph[0].addDataStorageAttribute(dataStorageID, attributeID);
                }
            }
        });
        // invokeAndWait has already run the Runnable by this point, so graph[0] is set.
        return graph;
    }

    @Test
    public void aLineGraphShowsItsItemsValueRangeAndValuesAtTheViewTime() throws Exception {
        ViewTestSupport.start();
        final JFrame frame = new JFrame();
        // Shown with no attributes; attribute 1 is added later, after the data is in place.
        final LineGraph[] graph = showGraph(frame, 81);
        // Real-time mode is switched off before the view time is set to a fixed point.
        ViewTime.getDefault().setRealTimeMode(false);
        String[] values = {"10", "20", "15", "30", "25"};
        for (int i = 0; i < values.length; i++) {
            // Attribute 1 takes 10, 20, 15, 30 and 25 at 1000 to 5000 ms, and attribute 2 holds 1
            // in each entry.
            ViewTestSupport.values(81, 1000 * (i + 1), values[i], "1");
        }
        // 3500 falls between the entries at 3000 (15) and 4000 (30).
        ViewTime.getDefault().set(3500);
        ViewTestSupport.settle();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                LineGraphItem item = graph[0].addDataStorageAttribute(81, 1);
                assertSame(item, graph[0].getGraphItem(81, 1));
                assertEquals(1, graph[0].getGraphItems().size());
                // Attribute 2 has data but was never added, so no item exists for it.
                assertNull(graph[0].getGraphItem(81, 2));
                // the legend shows the value in force at the view time
                assertEquals(15.0, item.getViewValue(3500).getNumValue(), 0);
                // the automatic value range takes in every value, with some room
                Range range = ((LineGraphImpl) graph[0]).getRange();
                // The values run from 10 to 30; the range must take both in, with a lower bound
                // above 0 and an upper bound below 40.
                assertTrue(range.min + " " + range.max, range.min <= 10 && range.min > 0 && range.max >= 30 && range.max < 40);

                graph[0].removeDataStorageAttribute(81, 1);
                assertTrue(graph[0].getGraphItems().isEmpty());
                frame.dispose();
            }
        });
    }

    @Test
    public void theValueAxisGetsRoomForItsWidestLabel() throws Exception {
        ViewTestSupport.start();
        // Real-time mode, unlike the first test.
        ViewTime.getDefault().setRealTimeMode(true);
        // Five-digit values make the axis labels wide.
        ViewTestSupport.values(85, 1000, "12040");
        ViewTestSupport.values(85, 2000, "12051");
        ViewTestSupport.settle();
        final JFrame frame = new JFrame();
        final LineGraph[] graph = showGraph(frame, 85, 1);
        ViewTestSupport.settle();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    ((LineGraphImpl) graph[0]).refreshViewState();
                    for (Object part : (List<?>) ViewTestSupport.field(graph[0], "components")) {
                        if (part instanceof PartLineVerticalAxis) {
                            // The axis keeps its labels in a private field, read here by
                            // reflection.
                            List<?> labels = (List<?>) ViewTestSupport.field(part, "axisStrings");
                            assertFalse(labels.isEmpty());
                            for (Object label : labels) {
                                // a label left of the graph's edge is cut off
                                assertTrue(((DrawableString) label).text, ((DrawableString) label).getX() >= 0);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // run() cannot throw checked exceptions, so reflection failures are wrapped to
                    // fail the test.
                    throw new AssertionError(ex);
                }
                frame.dispose();
            }
        });
    }

    @Test
    public void aLineWhoseOnlyValueIsTheFirstEntryIsDrawn() throws Exception {
        ViewTestSupport.start();
        // Attribute 1 has a value only in the first entry; the later entries leave it null and
        // hold values for attribute 2.
        ViewTestSupport.values(82, 1000, "5");
        ViewTestSupport.values(82, 2000, null, "1");
        ViewTestSupport.values(82, 3000, null, "2");
        ViewTestSupport.settle();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // The item is built directly for storage 82, attribute 1, and addNotify is called
                // before it is asked to draw.
                LineGraphItemImpl item = new LineGraphItemImpl(82, 1, Color.RED);
                item.addNotify();
                LineContext context = new LineContext(new LineGraphImpl());
                // The context spans a 15 s time range, values 0 to 10 and a 300 x 100 canvas, with
                // the time set to 3000, where the last entry lies.
                context.setTime(3000, 0, 3000);
                context.setTimeRange(new Range(0, 15000));
                context.setValueRange(new Range(0, 10));
                context.setCanvasSize(new Rectangle(0, 0, 300, 100));
                // needRepaint returning true is taken to mean a line was built from the single
                // value 5.
                assertTrue("the line has a shape", item.needRepaint(context));
            }
        });
    }

    @Test
    public void badGpsFixesAreLeftOutOfTheFilteredAttributes() throws Exception {
        ViewTestSupport.start();
        // The middle fix is the bad one: it has 0 where the other two have 1.
        ViewTestSupport.gps(83, 1000, 49.5, 16.5, 1, 100, 50, 10);
        ViewTestSupport.gps(83, 2000, 49.6, 16.6, 0, 900, 60, 11);
        ViewTestSupport.gps(83, 3000, 49.7, 16.7, 1, 120, 70, 12);
        ViewTestSupport.settle();
        // The filter model is looked up on the storage, which must have one because it holds GPS
        // data.
        GpsFilterModel model = DataStorageManager.getDefault().find(83).getDataStorageModel(GpsFilterModel.class);
        assertNotNull("created for a GPS storage", model);
        // For the bad fix, attribute 8 reads as null and attribute 10 as NaN.
        assertNull(model.getEntryList().get(1).getAttrValue(8));
        assertTrue(Double.isNaN(model.getEntryList().get(1).getAttrNumValue(10)));
        // Good fixes keep their values.
        assertEquals(12.0, model.getEntryList().get(2).getAttrNumValue(10), 0);
        // quality itself is not filtered
        assertEquals(0.0, model.getEntryList().get(1).getAttrNumValue(4), 0);
        // the ranges come from the good fixes only, the highest attribute id included
        assertEquals(10.0, model.getAttributes().get(10).getMinVal(), 0);
        // The range of attribute 10 is built from the good fixes only, so its values 10 and 12
        // give a minimum of 10 and a maximum of 12.
        assertEquals(12.0, model.getAttributes().get(10).getMaxVal(), 0);
        // Attribute 8's highest value among the good fixes is also 12.
        assertEquals(12.0, model.getAttributes().get(8).getMaxVal(), 0);
    }

    @Test
    public void theLegendRowsTakeTheNewNamesWithTheirValuesAfterAProfileRename() throws Exception {
        ViewTestSupport.start();
        ViewTime.getDefault().setRealTimeMode(true);
        // Attribute 1 holds 17 and attribute 2 holds 30.3.
        ViewTestSupport.values(84, 1000, "17", "30.3");
        ViewTestSupport.settle();
        final JFrame frame = new JFrame();
        final LineGraph[] graph = showGraph(frame, 84, 1, 2);
        ViewTestSupport.settle();
        // attribute 1 now sorts after attribute 2
        DataStorageProfile p = ProfileFactory.getDefault().createDataStorageProfile(84L);
        // The new display name starts with "~", which is what moves attribute 1 after attribute 2
        // in the order.
        p.setAttribute(1, DataStorageProfile.DISPLAY_NAME, "~Ground speed");
        // Putting the profile into the activated group is what makes the rename take effect.
        UserProfileGroup.getRegistry().getActivated().put(p);
        ViewTestSupport.settle();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    PartLineLegend legend = null;
                    for (Object part : (List<?>) ViewTestSupport.field(graph[0], "components")) {
                        // Keeps the last PartLineLegend found among the graph's parts.
                        legend = part instanceof PartLineLegend ? (PartLineLegend) part : legend;
                    }
                    List<?> names = (List<?>) ViewTestSupport.field(legend, "legendStrings");
                    List<?> values = (List<?>) ViewTestSupport.field(legend, "legendItemValues");
                    List<GraphItem> items = graph[0].getGraphItems();
                    // Two items give two legend rows.
                    assertEquals(2, names.size());
                    // The renamed attribute is now the item at index 1, so the items are in order
                    // of their names.
                    assertTrue(items.get(1).getName(), items.get(1).getName().endsWith("~Ground speed"));
                    for (int i = 0; i < 2; i++) {
                        // Each row's name and value belong to the item at the same position, so
                        // names and values are reordered together.
                        assertEquals(items.get(i).getName(), ((DrawableString) names.get(i)).text);
                        assertEquals(items.get(i).getViewValue(1000).getNumValueAsString(), ((DrawableString) values.get(i)).text);
                    }
                    // 17 is attribute 1's value, so it now sits in the second row.
                    assertEquals("17", ((DrawableString) values.get(1)).text);
                } catch (Exception ex) {
                    throw new AssertionError(ex);
                }
                frame.dispose();
            }
        });
    }
}
