/*
 * Writes a MiddleGraphTopComponent's state to Properties and reads it into new windows. It checks
 * that the graph item, display time range, value range and fill flag come back, and that the gauge
 * style comes back with the item it shows. As the assertSame checks show, readProperties returns
 * the window that receives the state, and that is not always the one it is called on.
 */
package org.welredor.view;

import java.awt.EventQueue;
import java.util.Properties;

import org.junit.Test;
import org.welredor.graph.LineGraph;
import org.welredor.graph.Range;
import org.welredor.graph.gauge.ArcGradientGauge;
import org.welredor.view.graph.StyleGraphTopComponent;

import static org.junit.Assert.*;

public class GraphWindowPropertiesTest {

    @Test
    public void aGraphWindowKeepsItsItemsStyleAndRanges() throws Exception {
        ViewTestSupport.start();
        // Seeds storage 61 with values for attributes 1 and 2 at 1000 ms, so the item added below
        // has data.
        ViewTestSupport.values(61, 1000, "3", "7");
        ViewTestSupport.settle();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                MiddleGraphTopComponent window = new MiddleGraphTopComponent();
                LineGraph graph = (LineGraph) window.getGraphComponent();
                graph.addDataStorageAttribute(61, 2);
                // Properties are set by their string keys; they are read back later under the same
                // keys.
                graph.putProperty("propDisplayTimeRange", 30.0);
                graph.putProperty("propValueRange", new Range(-5, 50));
                graph.putProperty("propFillGraph", false);

                Properties p = new Properties();
                window.writeProperties(p);
                MiddleGraphTopComponent restored = new MiddleGraphTopComponent();
                // A window reading properties for the first time returns itself.
                assertSame(restored, restored.readProperties(p));
                LineGraph back = (LineGraph) restored.getGraphComponent();
                assertNotNull(back.getGraphItem(61, 2));
                assertEquals(1, back.getGraphItems().size());
                assertEquals(30.0, back.getProperty("propDisplayTimeRange"));
                // A delta of 0 asks for the maximum to come back exactly.
                assertEquals(50.0, ((Range) back.getProperty("propValueRange")).max, 0);
                assertEquals(Boolean.FALSE, back.getProperty("propFillGraph"));

                // the gauge style comes back with the item it shows
                restored.setStyle(StyleGraphTopComponent.STYLE_GAUGE);
                Properties q = new Properties();
                restored.writeProperties(q);
                // the window system's later copies hand their state to the one window
                MiddleGraphTopComponent gauge = (MiddleGraphTopComponent) new MiddleGraphTopComponent().readProperties(q);
                assertSame(restored, gauge);
                assertEquals(StyleGraphTopComponent.STYLE_GAUGE, gauge.getStyle());
                assertTrue(gauge.getGraphComponent() instanceof ArcGradientGauge);
                // The gauge shows the item carried over in the properties.
                assertNotNull(gauge.getGraphComponent().getGraphItems().get(0));
            }
        });
    }
}
