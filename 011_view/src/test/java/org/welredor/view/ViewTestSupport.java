package org.welredor.view;

import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.welredor.api.AttrVal;
import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.core.persistence.PersistenceManager;
import org.welredor.lookandfeel.Installer;

/**
 * Starts what the module installers start and feeds data into the store, as a loader does.
 */
public final class ViewTestSupport {

    private static boolean started;

    private ViewTestSupport() {
    }

    public static synchronized void start() {
        if (!started) {
            new Installer().restored();
            PersistenceManager.getDefault().loadProfileSystem();
            started = true;
        }
    }

    /** Degrees as the GPS sensor sends them: whole degrees in bits 16-23, minutes x 1000 below. */
    public static String degrees(double value) {
        int deg = (int) Math.abs(value);
        return String.valueOf((deg << 16) | (int) Math.round((Math.abs(value) - deg) * 60000));
    }

    /** Stores a GPS fix with quality, speed (m/s x 10), relative altitude (m x 10) and course. */
    public static void gps(long id, long time, double lat, double lon, int quality, int speed, int relAltitude, int course) throws Exception {
        Map<Integer, AttrVal> m = new HashMap<Integer, AttrVal>();
        m.put(2, new AttrVal(9, lat < 0 ? 2 : 0, degrees(lat)));
        m.put(3, new AttrVal(9, lon < 0 ? 3 : 1, degrees(lon)));
        m.put(4, new AttrVal(0, 0, String.valueOf(quality)));
        m.put(8, new AttrVal(1, 1, String.valueOf(speed)));
        m.put(9, new AttrVal(1, 1, String.valueOf(relAltitude & 0xFFFF)));
        m.put(10, new AttrVal(1, 0, String.valueOf(course)));
        DataStorageFactory.getDefault().insert(id, time, m);
    }

    /** Stores plain numbers (120 = decimal text) under the attribute ids 1, 2, ... */
    public static void values(long id, long time, String... values) throws Exception {
        Map<Integer, AttrVal> m = new HashMap<Integer, AttrVal>();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                m.put(i + 1, new AttrVal(120, 0, values[i]));
            }
        }
        DataStorageFactory.getDefault().insert(id, time, m);
    }

    /** A private field's value, where a test reads what the program shows. */
    public static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Lets the event queue and the view time's 65 ms timer publish what is pending. */
    public static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                }
            });
            Thread.sleep(100);
        }
    }
}
