/*
 * Runs inside the started application to check that a profile brings back the graph items it
 * stored. It inserts values for storage 2, switches the top graph window between attributes 1 and
 * 2, snapshots a profile with ProfileNode.createCurrentNode and loads it with requestActive. It
 * then reads the top graph's items back as "storage/attribute" strings. Every window access runs
 * on the event dispatch thread through invokeAndWait, which returns only after the work is done.
 * Reads therefore see the finished state, and assertion failures thrown there fail the test.
 */
package org.welredor.app;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Test;
import org.netbeans.junit.NbModuleSuite;
import org.netbeans.junit.NbTestCase;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.welredor.api.AttrVal;
import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.profile.ProfileNode;
import org.welredor.graph.LineGraph;
import org.welredor.graph.GraphItem;
import org.welredor.view.AbstractGraphTopComponent;

/**
 * A named profile loaded in the started application brings back the window layout it stored, and
 * one without a layout the default windows.
 */
public class ProfileLayoutTest extends NbTestCase {

    public ProfileLayoutTest(String name) {
        super(name);
    }

    /**
     * Builds a suite that boots the platform with the GUI on and every cluster and module enabled,
     * so the window system and the profile classes are present.
     */
    public static Test suite() {
        return NbModuleSuite.createConfiguration(ProfileLayoutTest.class)
                .gui(true).clusters(".*").enableModules(".*").suite();
    }

    /** The items of the top graph window the window system shows now, as "storage/attribute". */
    private static List<String> topGraphItems() throws Exception {
        // Filled on the event dispatch thread; invokeAndWait returns only after run has finished,
        // so the list is complete when returned.
        final List<String> items = new ArrayList<String>();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                AbstractGraphTopComponent tc = (AbstractGraphTopComponent) WindowManager.getDefault().findTopComponent("TopGraphTopComponent");
                for (GraphItem item : tc.getGraphComponent().getGraphItems()) {
                    items.add(item.getDataStorageID() + "/" + item.getAttributeID());
                }
            }
        });
        return items;
    }

    private static void showInTopGraph(final int remove, final int add) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                AbstractGraphTopComponent tc = (AbstractGraphTopComponent) WindowManager.getDefault().findTopComponent("TopGraphTopComponent");
                LineGraph graph = (LineGraph) tc.getGraphComponent();
                // A remove of 0 or less only adds, as on the first call.
                if (remove > 0) {
                    graph.removeDataStorageAttribute(2, remove);
                }
                graph.addDataStorageAttribute(2, add);
            }
        });
    }

    public void testLoadingAProfileShowsTheGraphItemsItStored() throws Exception {
        Map<Integer, AttrVal> values = new HashMap<Integer, AttrVal>();
        values.put(1, new AttrVal(120, 0, "12.4"));
        values.put(2, new AttrVal(120, 0, "21"));
        // Storage 2 gets attributes 1 and 2 at time 1000, so the graph has data for either one.
        DataStorageFactory.getDefault().insert(2, 1000, values);
        showInTopGraph(0, 1);
        // The snapshot is taken while the top graph shows 2/1, and switching to 2/2 afterwards
        // makes loading it observable.
        ProfileNode layout = ProfileNode.createCurrentNode("LayoutA");

        showInTopGraph(1, 2);
        assertEquals("[2/2]", topGraphItems().toString());
        layout.requestActive();
        assertEquals("[2/1]", topGraphItems().toString());

        // a profile without a window layout brings back the default windows, each with its content
        ProfileNode.createEmptyNode("Empty").requestActive();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                for (String id : new String[]{"TopGraphTopComponent", "MiddleGraphTopComponent",
                    "BottomGraphTopComponent", "PositionTopComponent", "NumericTopComponent"}) {
                    TopComponent tc = WindowManager.getDefault().findTopComponent(id);
                    // Each default window must have a name and at least one child component,
                    // meaning its content was built.
                    assertTrue(id, tc.getName() != null && tc.getComponentCount() > 0);
                }
            }
        });
    }
}
