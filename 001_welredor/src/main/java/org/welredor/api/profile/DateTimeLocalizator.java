package org.welredor.api.profile;

import java.util.Locale;

public class DateTimeLocalizator {

    /**
     * A shared per-locale instance from the FMLocalizator cache, so every localizator for the same
     * locale uses the same Calendar.
     */
    private final FMLocalizator delegate;

    /**
     * A DateTimeLocalizator is a simple format date and time for a specific locale.
     * 
     * @param locale the locale to use for formating values
     */
    public DateTimeLocalizator(Locale locale) {
        this.delegate = FMLocalizator.getNumberDateLocalizator(locale);
    }

    /**
     * monthOfYear goes to Calendar.set unchanged, so it is zero-based: 0 is January.
     */
    final public String simpleDateFormat(int dayOfMonth, int monthOfYear, int year) {
        return delegate.simpleDateFormat(dayOfMonth, monthOfYear, year);
    }

    final public String simpleTimeformat(int hourOfDay, int minute, int second) {
        return delegate.simpleTimeFormat(hourOfDay, minute, second);
    }
}
