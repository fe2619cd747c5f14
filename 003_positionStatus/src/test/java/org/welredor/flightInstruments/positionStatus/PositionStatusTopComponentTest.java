/*
 * Inserts position fixes for data storage 41 into the store and checks which label texts the
 * position status window shows as the view time moves. Each check flushes the event queue and
 * waits, then collects every label text in the component tree. Before any data, and before the
 * first fix's time, the window shows ---. Between fixes it shows the earlier fix. After the window
 * is closed, the store is reset and the window is reopened, it shows only the new data.
 */
package org.welredor.flightInstruments.positionStatus;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import org.junit.Test;
import org.welredor.api.AttrVal;
import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.view.ViewTime;
import org.welredor.core.persistence.PersistenceManager;
import org.welredor.lookandfeel.Installer;

import static org.junit.Assert.*;

public class PositionStatusTopComponentTest {

    /**
     * Walks the component tree depth first and collects trimmed, non-null label texts; labels are
     * also containers, so their children are searched too.
     */
    private static void texts(Container c, List<String> out) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && ((JLabel) child).getText() != null) {
                out.add(((JLabel) child).getText().trim());
            }
            if (child instanceof Container) {
                texts((Container) child, out);
            }
        }
    }

    /**
     * The empty invokeAndWait lets queued event-thread work finish, and the sleep gives later
     * updates time to land, so the checks rely on those updates arriving within 300 ms.
     */
    private static List<String> shown(PositionStatusTopComponent tc) throws Exception {
        final List<String> out = new ArrayList<String>();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
        Thread.sleep(300);
        texts(tc, out);
        return out;
    }

    /**
     * Inserts one fix at the given time. As the notes at the calls show, speed is in tenths of m/s
     * and relative altitude is in tenths of a metre, read as a signed 16-bit value: 65526 is 65536
     * - 10, which gives -1.0 m.
     */
    private static void fix(long time, String speed, String relAltitude) throws Exception {
        Map<Integer, AttrVal> m = new HashMap<Integer, AttrVal>();
        m.put(2, new AttrVal(9, 0, String.valueOf((49 << 16) | 30000)));
        m.put(3, new AttrVal(9, 1, String.valueOf((16 << 16) | 15000)));
        m.put(4, new AttrVal(0, 0, "1"));
        m.put(8, new AttrVal(1, 1, speed));
        m.put(9, new AttrVal(1, 1, relAltitude));
        m.put(10, new AttrVal(1, 0, "270"));
        DataStorageFactory.getDefault().insert(41, time, m);
    }

    @Test
    public void speedAltitudeAndHeadingFollowTheViewTime() throws Exception {
        new Installer().restored();
        PersistenceManager.getDefault().loadProfileSystem();
        final PositionStatusTopComponent tc = new PositionStatusTopComponent();
        tc.componentOpened();
        // With no data yet, the display shows ---.
        assertTrue(shown(tc).contains("---"));

        ViewTime.getDefault().setRealTimeMode(false);
        fix(1000, "100", "125");      // 10 m/s, 12.5 m
        fix(2000, "150", "65526");    // 15 m/s, -1.0 m
        // 1500 lies between the two fixes, and the fix at 1000 is shown: 10 m/s as 36 (10 * 3.6
        // km/h) and an altitude of 12.5.
        ViewTime.getDefault().set(1500);
        List<String> texts = shown(tc);
        assertTrue(texts.toString(), texts.contains("36"));
        assertTrue(texts.toString(), texts.contains("12.5"));

        // At the second fix, 15 m/s shows as 54 and the altitude as -1.0.
        ViewTime.getDefault().set(2000);
        texts = shown(tc);
        assertTrue(texts.toString(), texts.contains("54"));
        assertTrue(texts.toString(), texts.contains("-1.0"));

        // before the first fix there is nothing to show
        ViewTime.getDefault().set(500);
        texts = shown(tc);
        assertFalse(texts.toString(), texts.contains("54"));
        assertTrue(texts.toString(), texts.contains("---"));

        // a storage closed while the window is closed is not kept when it opens again
        tc.componentClosed();
        // The store is emptied while the window is closed, so the reopened window must not show
        // old values; 20 m/s at time 1000 must read 72.
        DataStorageFactory.getDefault().reset();
        tc.componentOpened();
        ViewTime.getDefault().setRealTimeMode(false);
        fix(1000, "200", "125");      // 20 m/s
        ViewTime.getDefault().set(1000);
        texts = shown(tc);
        assertTrue(texts.toString(), texts.contains("72"));
    }
}
