/*
 * Holds one attribute reading as a type code, a description code and raw text, and decodes its
 * number on request. The type code picks the decoding. Masked integer types read the text as a
 * two's complement number of the mask's width, with the description as a count of decimal places.
 * Type 9 unpacks degrees and minutes into a signed coordinate, type 120 parses the text as a
 * double, and type 5 yields NaN. getNumValue and getNumValueAsString dispatch the same way, and
 * the masked double path parses the string path's output.
 */
package org.welredor.api;

public class AttrVal {

    public final static String NAN_VALUE_AS_STRING = String.valueOf(Double.NaN);
    public final static double NAN_VALUE = Double.NaN;
    public final static String ATTR_DATATYPE_NUMBER = "attrDataTypeNumber"; // NOI18N
    public final static String ATTR_DATATYPE_GPS_LONGITUDE = "attrDataTypeGpsLongitude"; // NOI18N
    public final static String ATTR_DATATYPE_GPS_LATITUDE = "attrDataTypeGpsLatitude"; // NOI18N
    public final static String ATTR_DATATYPE_DATETIME_DATE = "attrDataTypeDatetimeDate"; // NOI18N
    public final static String ATTR_DATATYPE_DATETIME_TIME = "atrDataTypeDatetimeTime"; // NOI18N
    private final int value_type;
    private final int value_description;
    private final String rawValue;

    public AttrVal(int value_type, int value_description, String rawValue) {
        this.value_type = value_type;
        this.value_description = value_description;
        this.rawValue = rawValue;
    }

    public int getValueType() {
        return this.value_type;
    }

    public int getValueDescription() {
        return this.value_description;
    }

    public String getRawValue() {
        return this.rawValue;
    }

    /**
     * Maps the two codes to a data-type label. For example, type 9 with description 3 returns the
     * longitude label, and a pair that no inner switch matches ends at the number label.
     */
    public String getValueDataType() {
        switch (value_type) {
            case 5:
                switch (value_description) {
                    case 0:
                        return ATTR_DATATYPE_DATETIME_TIME;
                    case 1:
                        return ATTR_DATATYPE_DATETIME_DATE;
                }
            // fall through to the GPS check
            case 9:
                switch (value_description) {
                    case 0:
                    case 2:
                        return ATTR_DATATYPE_GPS_LATITUDE;
                    case 1:
                    case 3:
                        return ATTR_DATATYPE_GPS_LONGITUDE;
                }
            // set to default
            default:
                return ATTR_DATATYPE_NUMBER;
        }
    }

    /**
     * The mask for each type code sets the bit width whose top bit marks a negative value, so type
     * 0 reads 8 bits and type 1 reads 16.
     */
    public double getNumValue() {
        switch (value_type) {
            case 0:
                return decodeNum(this, 0xFFL);
            case 1:
                return decodeNum(this, 0xFFFFL);
            case 4:
                return decodeNum(this, 0xFFFFFFL);
            case 5:
                return Double.NaN; // no numeric value
            case 8:
                return decodeNum(this, -1L);
            case 9:
                return decodeLatLon(this);
            case 12:
                return decodeNum(this, 0xFFFFFFFFFL);
            case 120: // string
                return Double.parseDouble(rawValue);
            default:
                return decodeNum(this, -1L);
        }
    }

    /**
     * Mirrors getNumValue case by case but keeps the decoded text, so masked integers keep their
     * exact decimal digits and type 120 returns the raw text unparsed.
     */
    public String getNumValueAsString() {
        switch (value_type) {
            case 0:
                return decodeNumAsString(this, 0xFFL);
            case 1:
                return decodeNumAsString(this, 0xFFFFL);
            case 4:
                return decodeNumAsString(this, 0xFFFFFFL);
            case 5:
                return NAN_VALUE_AS_STRING; // no numeric value - use NaN as value
            case 8:
                return decodeNumAsString(this, -1L);
            case 9:
                return decodeLatLonAsString(this);
            case 12:
                return decodeNumAsString(this, 0xFFFFFFFFFL);
            case 120: // string
                return rawValue;
            default:
                return decodeNumAsString(this, -1L);
        }
    }

    /**
     * Builds the decimal text first and then parses it, so both public getters agree on the value.
     */
    private static double decodeNum(AttrVal val, long mask) {
        return Double.parseDouble(decodeNumAsString(val, mask));
    }

    private static String decodeNumAsString(AttrVal val, long mask) {
        StringBuilder sb = new StringBuilder();
        // The width in bits is the number of set bits in the mask, so 0xFF gives 8 and 0xFFFF
        // gives 16.
        final int bitLength = Long.bitCount(mask);
        long v = Long.parseLong(val.getRawValue());

        // A set top bit within that width marks a negative number; for example, raw 250 with mask
        // 0xFF has bit 7 set.
        boolean isTwosComplement = (v & (1L << bitLength - 1)) > 0;

        // The magnitude is the mask-bounded two's complement, so raw 250 under 0xFF becomes 5 plus
        // 1, which is 6. The minus sign is added only after the decimal point has been placed.
        if (isTwosComplement) {
            sb.append(((~v) & mask) + 1);
        } else {
            // Non-negative values keep the raw text as given, not the parsed long.
            sb.append(val.getRawValue());
        }


        // The description counts digits after the decimal point: raw 12345 with description 2
        // becomes 123.45, and with description 0 it stays whole.
        if (val.getValueDescription() > 0) {
            if (val.getValueDescription() < sb.length()) {
                sb.insert(sb.length() - val.getValueDescription(), ".");
            } else {
                // When the digit count equals the length, only a leading "0." is needed, so 6 with
                // description 1 becomes 0.6, or -0.6 when negative.
                if (val.getValueDescription() == sb.length()) {
                    sb.insert(0, "0.");
                } else {
                    // Pads with as many zeros as the count exceeds the length, so 12345 with
                    // description 7 gets two zeros and becomes 0.0012345.
                    for (int x = sb.length() - val.getValueDescription(); x < 0; x++) {
                        sb.insert(0, "0");
                    }
                    sb.insert(0, "0.");
                }
            }
        }

        if (isTwosComplement) {
            sb.insert(0, "-");
        }

        return sb.toString();
    }

    /**
     * Bits 16 to 23 hold whole degrees and the low 16 bits hold minutes in thousandths; bits above
     * 23 are ignored.
     */
    private static double decodeLatLon(AttrVal val) {
        long value = Long.parseLong(val.getRawValue());
        int deg = (int) ((value >> 16) & 0xFFL);
        double min = (value & 0xFFFF) / 1000.0;

        // For example, raw 2979120 is 45 << 16 plus 30000, so 45 degrees and 30.000 minutes give
        // 45.5.
        double ret = deg + (min / 60.0);

        // Descriptions 2 and 3 negate the result and every other description leaves it positive,
        // so 2979120 with description 2 gives -45.5.
        switch (val.getValueDescription()) {
            case 0: // Latitude N
                return ret;
            case 1: // Longitude E
                return ret;
            case 2: // Latitude S
                return -ret;
            case 3: // Longitude W
                return -ret;
            default:
                return ret;
        }
    }

    private static String decodeLatLonAsString(AttrVal val) {
        return String.valueOf(decodeLatLon(val));
    }
}
