/*
 * Connects one data storage to the speed and heading panel. Given a timestamp, it fetches course,
 * speed and relative altitude from the held storage and passes them on. It clears the panel
 * instead when no storage is held or the time is not found, and swapping the storage also clears
 * it first.
 */
package org.welredor.flightInstruments.positionStatus;

import javax.swing.JPanel;

import org.welredor.api.AttrVal;
import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageUtils;
import org.welredor.flightInstruments.test.MemoryTest;

public class SpeedAndDirection {

    /**
     * True only when the property reads "true", ignoring case; any other value, or no property at
     * all, gives false.
     */
    private final static boolean MODE_UNSTABLE = Boolean.parseBoolean(System.getProperty("welredor.develVersion", Boolean.toString(false)));
    private final int ATTR_SPEED_M_S = 8;
    private final int ATTR_REL_ALTITUDE_M = 9;
    private final int ATTR_COURSE_DEG = 10;
    // order matches the arguments of SpeedAndDirectionUI.changeDirection
    private final int[] attrIDs = new int[]{ATTR_COURSE_DEG, ATTR_SPEED_M_S, ATTR_REL_ALTITUDE_M};
    private final SpeedAndDirectionUI comp = new SpeedAndDirectionUI();
    private DataStorage datastorage = null;

    public SpeedAndDirection() {
    }

    public JPanel getUI() {
        // development builds show the memory test panel instead
        return MODE_UNSTABLE ? new MemoryTest() : comp;
    }

    public synchronized void setDataStorage(DataStorage gps) {
        this.reset();
        datastorage = gps;
    }

    public synchronized void removeDataStorage(DataStorage gps) {
        if (datastorage != null && datastorage.equals(gps)) {
            setDataStorage(null);
        }
    }

    public final boolean isValid() {
        return datastorage != null;
    }

    public synchronized void createSpeedAndDirection(long timestamp) {
        if (!isValid()) {
            comp.clear();
            return;
        }

        // A null result means the storage has no record for this time, so the old values are
        // cleared rather than left showing.
        Integer index = datastorage.find(timestamp);
        if (index == null) {
            comp.clear();
            return;
        }

        AttrVal[] attrVals = DataStorageUtils.getAttributeViewValue(datastorage, attrIDs, timestamp);
        comp.changeDirection(attrVals[0], attrVals[1], attrVals[2]);
    }

    public void reset() {
        comp.clear();
    }
}
