package org.welredor.loader;

/**
 * Checks port numbers for the UDP source. Failures go as events to an optional handler, and the
 * result is a boolean.
 */
public class PortValidator {
    /**
     * Port numbers treated as reserved.
     */
    private static final int[] reservedUDPPorts_IANA = {0, 1023, 1024, 1109, 49151};

    /**
     * Minimal available port number not reserved.
     */
    public static final int MIN_PORT_NUMBER = 1025;

    /**
     * Maximum available port number not reserved.
     */
    public static final int MAX_PORT_NUMBER = 65535;

    /**
     * Interface for listeners of event triggered when string as port number
     * value is not validated.
     */
    private PortValidatorEventHandler l;

    public PortValidator() {
        this(null);
    }

    public PortValidator(PortValidatorEventHandler l) {
        this.l = l;
    }

    /**
     * Method checks if string is a valid port number. Checks the
     * following conditions:
     *  1) String port number is an integer value (is parsable by
     * Integer.parseInt(str) method).
     *  2) Port number is in valid range <PortValidator.MIN_PORT_NUMBER,
     * PortValidator.MAX_PORT_NUMBER>.
     *  3) Port number is not listed in the reservedUDPPorts_IANA array.
     *
     * Event is dispatched via PortValidatorEventHandler l interface, if any
     * validation fails.
     *
     * Method returns true, if port number passes all checks otherwise false.
     */
    public boolean isValid(String str) {
        // Null or empty text fails without any event.
        if (str != null && !str.isEmpty()) {
            int port;
            try {
                // A leading sign is accepted, so "+5000" passes as 5000. " 5000" with a space
                // fails.
                port = Integer.parseInt(str);
            } catch (NumberFormatException ex) {
                fireEvent(l, "Port number must be an integer value.");
                return false;
            }
            return isValid(port);
        }
        return false;
    }

    /**
     * Range is checked before the reserved list, so a port both out of range and listed gets only
     * the range message. The listed 0, 1023 and 1024 are all below 1025, so only 1109 and 49151
     * give the reserved message. For example, 1109 fails and 1110 passes.
     */
    public boolean isValid(int port) {
        if (!isInRange(port)) {
            fireEvent(l, "Port numebr '" + port + "' is out of available range <"
                    + PortValidator.MIN_PORT_NUMBER + ", "
                    + PortValidator.MAX_PORT_NUMBER + ">.");
            return false;
        }
        if (isReserved(port)) {
            fireEvent(l, "Port number '" + port + "' is reserved.");
            return false;
        }
        return true;
    }

    /**
     * With no handler, failures are silent and only the return value shows them.
     */
    private void fireEvent(PortValidatorEventHandler l, String msg) {
        if (l != null) {
            l.handleEvent(new PortValidationEvent(this, msg));
        }
    }

    /**
     * Checks if port is a number in valid range <PortValidator.MIN_PORT_NUMBER,
     * PortValidator.MAX_PORT_NUMBER>.
     */
    private static boolean isInRange(int port) {
        return port >= PortValidator.MIN_PORT_NUMBER
                && port <= PortValidator.MAX_PORT_NUMBER;
    }

    private static boolean isReserved(int port) {
        for (int p : PortValidator.reservedUDPPorts_IANA) {
            if (port == p) {
                return true;
            }
        }
        return false;
    }
}
