/*
 * Checks the default display strategy on packed time, date and coordinate values and on a missing
 * value, and the CSV export strategy on a timestamp.
 */
package org.welredor.core.ui.profile;

import java.util.Locale;

import org.junit.Test;
import org.welredor.api.AttrVal;
import org.welredor.api.profile.DisplayValueFactory;
import org.welredor.api.profile.DisplayValueStrategy;

import static org.junit.Assert.*;

public class DisplayValueFactoryImplTest {

    static {
        // the formats take the default locale when the factory class is loaded
        Locale.setDefault(Locale.US);
    }

    @Test
    public void theDefaultFormatShowsTimeDateDegreesAndNumbers() {
        DisplayValueStrategy s = DisplayValueFactory.getDefault().getDisplayValueStrategy(null);
        // The packed value holds hours, minutes and seconds in its bytes: 0x0C, 0x05 and 0x09 are
        // shown as 12:05:09.
        assertEquals("12:05:09", s.display(new AttrVal(5, 0, String.valueOf(0x0C0509))));
        assertEquals("1/2/3", s.display(new AttrVal(5, 1, String.valueOf(0x010203))));
        // Degrees sit above the low 16 bits and thousandths of minutes below them: 47 * 65536 +
        // 30500 is 47 degrees and 30.500 minutes, shown as 47 degrees 30.5 minutes N.
        assertEquals("47\u00B030.5' N", s.display(new AttrVal(9, 0, String.valueOf(47 * 65536 + 30500))));
        assertEquals("14\u00B06.25' W", s.display(new AttrVal(9, 3, String.valueOf(14 * 65536 + 6250))));
        assertEquals("---", s.display(null));
        // Both null and an unknown name yield the very same default strategy instance.
        assertSame(s, DisplayValueFactory.getDefault().getDisplayValueStrategy("unknown"));
    }

    @Test
    public void theCsvExportFormatRoundsTimestampsToHundredths() {
        DisplayValueStrategy s = DisplayValueFactory.getDefault().getDisplayValueStrategy(DisplayValueFactory.CSV_EXPORT);
        // 12345 is shown as 12.35, which is 12.345 rounded to two decimal places.
        assertEquals("12.35", s.display(12345L));
    }
}
