package org.welredor.loader;

import java.util.EventObject;

/**
 * Tells why a port number did not pass the validation.
 */
public class PortValidationEvent extends EventObject {

    private final String message;

    public PortValidationEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
