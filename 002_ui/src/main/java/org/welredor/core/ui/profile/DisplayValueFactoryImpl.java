/*
 * Turns AttrVal values and timestamps into display text through two DisplayValueStrategy objects,
 * held in a static map under DEFAULT and CSV_EXPORT. getDisplayValueStrategy falls back to the
 * default strategy for a missing or unknown key. Two more static maps link strategy keys to
 * category names, and category names to sets of GuiEntry items for choosers. The constructor
 * records the single permitted instance, which getInstance returns directly, or else obtains
 * through the default Lookup.
 */
package org.welredor.core.ui.profile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.welredor.api.AttrVal;
import org.welredor.api.profile.DateTimeLocalizator;
import org.welredor.api.profile.DisplayValueFactory;
import org.welredor.api.profile.DisplayValueStrategy;
import org.welredor.api.profile.NumberLocalizator;
import org.welredor.util.GuiEntry;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * This class is factory which creates and manage strategies for converting raw data stored in AttrVal to String.
 * This class is singelton.
 * 
 */
@ServiceProvider(service = DisplayValueFactory.class)
public class DisplayValueFactoryImpl extends DisplayValueFactory {

    /**
     * This lock only guards the check-and-set of defaultInstance in the constructor. getInstance
     * reads that field without taking it.
     */
    private static final Object LOCK_INIT = new Object();
    private static DisplayValueFactoryImpl defaultInstance = null;
    private static final String UNSPECIFIED_VALUE_AS_STRING = "---"; // NOI18N

    /**
     * After the first instance is recorded, any further construction throws IllegalStateException.
     */
    public DisplayValueFactoryImpl() {
        synchronized (LOCK_INIT) {
            if (null != defaultInstance)throw new IllegalStateException("Instance already exists");
            defaultInstance = this;
        }
    }

    /**
     * When no instance is recorded yet, the default Lookup supplies the registered
     * DisplayValueFactory. Creating it runs the constructor, which records it for later calls.
     */
    public static DisplayValueFactoryImpl getInstance() {
        if (null != defaultInstance)return defaultInstance;
        return (DisplayValueFactoryImpl) Lookup.getDefault().lookup(DisplayValueFactory.class);
    }
    // all strategies being presented in factory
    private static DisplayValueStrategy defaultStrategy = new DisplayValueStrategy() {

        public String getDisplayName() {
            return "original number";
        }

        // The timestamp is printed unchanged as a decimal number, so 1234 gives "1234".
        @Override
        public String display(long timestamp) {
            return String.valueOf(timestamp);
        }

        @Override
        public String display(AttrVal val) {
            // A null value prints as "---".
            if (null == val)return UNSPECIFIED_VALUE_AS_STRING;
            StringBuilder sb = new StringBuilder();
            long value;
            // Only value type 5 (clock) and type 9 (angle) are decoded. Every other type uses the
            // value's own numeric string.
            switch (val.getValueType()) {
                case 5: // clock type
                    // The raw value must be a decimal long, or Long.parseLong throws
                    // NumberFormatException.
                    value = Long.parseLong(val.getRawValue());
                    switch (val.getValueDescription()) {
                        case 0: // time format
                            // Three bytes are packed into the long: bits 16-23, 8-15 and 0-7. Each
                            // byte is printed as two digits, separated by colons. For example,
                            // 0x0A0509 (656649) becomes "10:05:09".
                            long v = (value >> 16) & 0xFF;
                            if (v < 10)sb.append("0");
                            sb.append(v);
                            sb.append(":");
                            v = (value >> 8) & 0xFF;
                            if (v < 10)sb.append("0");
                            sb.append(v);
                            sb.append(":");
                            v = (value & 0xFF);
                            if (v < 10)sb.append("0");
                            sb.append(v);
                            return sb.toString();
                        case 1: // date format
                            // The same three bytes are joined with "/" and no zero padding. For
                            // example, 0x0C0107 (786695) becomes "12/1/7".
                            sb.append((value >> 16) & 0xFF);
                            sb.append("/");
                            sb.append((value >> 8) & 0xFF);
                            sb.append("/");
                            sb.append(value & 0xFF);
                            return sb.toString();
                        default:
                            return val.getNumValueAsString();
                    }
                case 9: // degrees and minutes
                    value = Long.parseLong(val.getRawValue());
                    // Degrees come from bits 16-23. Minutes are the low 16 bits divided by 1000.
                    // For example, 0x320FA0 (3280800) with description 0 becomes "50°4.0' N". For
                    // an unknown description, the built text is dropped in favour of the numeric
                    // string.
                    sb.append((value >> 16) & 0xFF);
                    sb.append("\u00B0"); // NOI18N
                    sb.append((value & 0xFFFF) / 1000.0);
                    sb.append("'"); // NOI18N
                    switch (val.getValueDescription()) {
                        case 0: // latitude north
                            return sb.append(" N").toString(); // NOI18N
                        case 1: // longitude east
                            return sb.append(" E").toString(); // NOI18N
                        case 2: // latitude south
                            return sb.append(" S").toString(); // NOI18N
                        case 3: // longitude west
                            return sb.append(" W").toString(); // NOI18N
                        default:
                            return val.getNumValueAsString();
                    }
                default:
                    return val.getNumValueAsString();
            }

        }
    };
    /**
     * Both formatters are built once, with the default locale at class load, and reused for every
     * call.
     */
    private static DisplayValueStrategy csvExportStrategy = new DisplayValueStrategy() {

        private final DateTimeLocalizator dateTimeFormat = new DateTimeLocalizator(Locale.getDefault());
        private final NumberLocalizator numberFormat = new NumberLocalizator(Locale.getDefault(), "#0.0#"); // NOI18N

        public String getDisplayName() {
            return "Export to CSV";
        }

        @Override
        public String display(long timestamp) {
            // The timestamp is scaled by 1/1000 and rounded to two decimals. For example, 12345 /
            // 10.0 = 1234.5, which rounds to 1235, and / 100.0 gives 12.35.
            return numberFormat.simpleNumberFormat(Math.round(timestamp / 10.0) / 100.0);
        }

        @Override
        public String display(AttrVal val) {
            if (null == val)return UNSPECIFIED_VALUE_AS_STRING;
            long value;
            switch (val.getValueType()) {
                case 5: // clock type
                    value = Long.parseLong(val.getRawValue());
                    switch (val.getValueDescription()) {
                        case 0: // time format
                            // The bytes are unpacked exactly as in the default strategy, then
                            // handed to the locale-aware time or date formatter.
                            return dateTimeFormat.simpleTimeformat((int) (value >> 16) & 0xFF,
                                    (int) (value >> 8) & 0xFF,
                                    (int) (value & 0xFF));
                        case 1: // date format
                            return dateTimeFormat.simpleDateFormat((int) (value >> 16) & 0xFF,
                                    (int) (value >> 8) & 0xFF,
                                    (int) (value & 0xFF));
                        default:
                            return numberFormat.simpleNumberFormat(val);
                    }
                default:
                    return numberFormat.simpleNumberFormat(val);
            }
        }
    };

    //~ ---------------------------------------------------------- List of strategies
    private static HashMap<String, DisplayValueStrategy> strategies = createStrategies();
    // Maps strategy keys to their category names.
    private static HashMap<String, String> categories = createCategories();
    // Here is only one category.
    private static HashMap<String, HashSet<GuiEntry<String, String>>> categoryList = createCategoryList();

    /**
     * This list reads both strategies and categories. It works only because static fields
     * initialise in textual order and those two maps are declared earlier. It files a single
     * entry, with a null key and the default strategy's name, under "Number".
     */
    private static HashMap<String, HashSet<GuiEntry<String, String>>> createCategoryList() {
        HashMap<String, HashSet<GuiEntry<String, String>>> map = new HashMap<String, HashSet<GuiEntry<String, String>>>();
        HashSet<GuiEntry<String, String>> number = new HashSet<GuiEntry<String, String>>();
        number.add(new GuiEntry<String, String>(null, strategies.get(DEFAULT).getDisplayName()));
        map.put(categories.get("numberOriginalNumber"), number); // NOI18N
        return map;
    }

    private static HashMap<String, DisplayValueStrategy> createStrategies() {
        HashMap<String, DisplayValueStrategy> map = new HashMap<String, DisplayValueStrategy>();
        map.put(DEFAULT, defaultStrategy);
        map.put(CSV_EXPORT, csvExportStrategy);
        return map;
    }

    private static HashMap<String, String> createCategories() {
        HashMap<String, String> cat = new HashMap<String, String>();
        cat.put("numberOriginalNumber", "Number");
        return cat;
    }

    /**
     * The strategy key must be in strategies, or getDisplayName fails on null. A key missing from
     * categories is filed under a null category. A set is created the first time a category
     * appears.
     */
    private static void insertUtil(HashMap<String, HashSet<GuiEntry<String, String>>> map, String displayValueStrategyKey) {
        HashSet<GuiEntry<String, String>> set = map.get(categories.get(displayValueStrategyKey));
        if (set == null) {
            set = new HashSet<GuiEntry<String, String>>();
            map.put(categories.get(displayValueStrategyKey), set);
        }
        set.add(new GuiEntry<String, String>(displayValueStrategyKey, strategies.get(displayValueStrategyKey).getDisplayName()));
    }

    @Override
    public DisplayValueStrategy getDisplayValueStrategy(String key) {
        // A null or unregistered key, such as "xyz", yields the default strategy rather than null.
        if (key == null || !strategies.containsKey(key)) {
            return strategies.get(DEFAULT);
        }
        return strategies.get(key);
    }

    /**
     * This returns the shared static map itself, so any change a caller makes is seen by every
     * later caller.
     */
    public HashMap<String, HashSet<GuiEntry<String, String>>> getCategoryList() {
        return categoryList;
    }

    public String getCategory(String displayValueStrategyKey) {
        // A null key maps to "Number". Any key other than "numberOriginalNumber" finds no entry
        // and returns null.
        if (displayValueStrategyKey == null) {
            return categories.get("numberOriginalNumber"); // NOI18N
        }
        return categories.get(displayValueStrategyKey);
    }
}
