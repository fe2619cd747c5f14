package org.welredor.api.profile;

import java.text.DecimalFormat;
import java.util.Locale;

import org.welredor.api.AttrVal;

public class NumberLocalizator {

    private final FMLocalizator delegate;
    /**
     * Built once from the pattern with the locale's symbols. DecimalFormat is not synchronized, so
     * concurrent calls on one instance need outside locking.
     */
    private final DecimalFormat numberFormatter;

    /**
     * A NumberLocalizator is a simple format number for a specific locale and number pattern.
     * 
     * @param locale the locale to use for formating values
     * @param numberPattern the decimal pattern used for formatting numbers
     */
    public NumberLocalizator(Locale locale, String numberPattern) {
        this.delegate = FMLocalizator.getNumberDateLocalizator(locale);
        this.numberFormatter = delegate.getLocalizedDecimalFormat(numberPattern);
    }

    final public String simpleNumberFormat(double number) {
        return delegate.simpleNumberFormat(number, numberFormatter);
    }

    /**
     * The number pattern is ignored here; only the decimal separator is localized.
     */
    final public String simpleNumberFormat(AttrVal number) {
        return delegate.simpleNumberFormat(number);
    }
    
}
