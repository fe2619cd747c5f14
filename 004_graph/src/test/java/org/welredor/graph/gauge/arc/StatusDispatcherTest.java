/*
 * Checks how a status dispatcher maps values against a 10..20 gauge range onto the status of its
 * registered component, and that a switched-off maximum alarm stays silent.
 */
package org.welredor.graph.gauge.arc;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.welredor.graph.Range;

import static org.junit.Assert.*;

public class StatusDispatcherTest {

    @Test
    public void valuesOutsideTheGaugeRangeRaiseTheirAlarm() {
        final List<Integer> shown = new ArrayList<Integer>();
        StatusDispatcher dispatcher = new StatusDispatcher();
        dispatcher.add(new StatusComponent() {
            @Override
            public void setStatus(int status) {
                shown.add(status);
            }
        });
        // Uses a zero flashing period; the list is then cleared so that only statuses caused by
        // the calls below count.
        dispatcher.setAlarmFlashingPeriod(0);
        shown.clear();
        Range range = new Range(10, 20);

        // 25 is above 20 (ALARM_MAX), 5 is below 10 (ALARM_MIN) and 15 is inside the range
        // (NORMAL); the NaN call appends nothing, so four calls leave three entries.
        dispatcher.updateValueStatus(25, range);
        dispatcher.updateValueStatus(5, range);
        dispatcher.updateValueStatus(15, range);
        dispatcher.updateValueStatus(Double.NaN, range);
        assertEquals(java.util.Arrays.asList(StatusComponent.STATUS_ALARM_MAX, StatusComponent.STATUS_ALARM_MIN,
                StatusComponent.STATUS_NORMAL), shown);

        // a switched off alarm stays quiet
        dispatcher.setShowMaxAlarm(false);
        // With the maximum alarm off, 25 adds no status, so the size stays 3.
        dispatcher.updateValueStatus(25, range);
        assertEquals(3, shown.size());
    }
}
