/*
 * Formats numbers, dates and times for a locale, sharing one instance per locale through a static
 * cache. Each instance keeps the locale's decimal symbols, a short date format and a calendar.
 * Wrapper classes get it through getNumberDateLocalizator and hand their formatting to it.
 */
package org.welredor.api.profile;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.welredor.api.AttrVal;

public class FMLocalizator {

    /**
     * Entries are never removed; access is guarded by the synchronized getNumberDateLocalizator.
     */
    private static HashMap<Locale, FMLocalizator> cache = new HashMap<Locale, FMLocalizator>();
    private final DecimalFormatSymbols numberSymbols;
    private final DateFormat localeDateFormat;
    private final Calendar calendar;

    FMLocalizator(Locale locale) {
        this.numberSymbols = new DecimalFormatSymbols(locale);
        this.calendar = Calendar.getInstance(locale);
        this.localeDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
    }

    public synchronized static FMLocalizator getNumberDateLocalizator(Locale locale) {
        if (!cache.containsKey(locale)) {
            cache.put(locale, new FMLocalizator(locale));
        }
        // The first call for a locale builds the instance, and later calls return that same
        // instance.
        return cache.get(locale);
    }

    public DecimalFormat getLocalizedDecimalFormat(String numberPattern) {
        // Builds a new DecimalFormat on each call, so each caller owns its own, since
        // DecimalFormat is not thread-safe.
        return new DecimalFormat(numberPattern, numberSymbols);
    }

    final public String simpleNumberFormat(AttrVal number) {
        // Replaces the dot in the value's text with the locale's separator, so 3.5 becomes 3,5
        // under a comma locale.
        return number.getNumValueAsString().replace('.', numberSymbols.getDecimalSeparator());
    }

    final public String simpleNumberFormat(double number, DecimalFormat df) {
        // Whole values print without a fraction, so 4.0 gives "4" while 4.25 goes through df.
        // Doubles beyond int range cast to a different int and so also go through df.
        if (number == (int) number) {
            return String.valueOf((int) number);
        } else {
            return df.format(number);
        }
    }

    final synchronized public String simpleDateFormat(int dayOfMonth, int monthOfYear, int year) {
        // Calendar.set keeps the time fields from earlier calls, but the SHORT date format shows
        // only the date. The calendar and format are shared per locale, hence the lock.
        calendar.set(year, monthOfYear, dayOfMonth);
        return localeDateFormat.format(calendar.getTime());
    }

    final public String simpleTimeFormat(int hourOfDay, int minute, int second) {
        StringBuilder sb = new StringBuilder();

        int value = hourOfDay;
        // Each part is padded to two digits, so 9, 5, 7 gives "09:05:07".
        if (value < 10) {
            sb.append("0");
        }
        sb.append(value);
        sb.append(":");

        value = minute;
        if (value < 10) {
            sb.append("0");
        }
        sb.append(value);
        sb.append(":");

        value = second;
        if (value < 10) {
            sb.append("0");
        }
        sb.append(value);

        return sb.toString();
    }


}
