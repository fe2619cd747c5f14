/*
 * Checks which port strings PortValidator accepts and what it reports through its handler. Ports
 * 1025 and 65535 pass without a message, while 80, 65536, 1109, a word and an empty string fail.
 */
package org.welredor.loader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class PortValidatorTest {

    @Test
    public void portsMustBeNumbersInTheFreeRangeAndNotReserved() {
        final List<String> messages = new ArrayList<String>();
        PortValidator validator = new PortValidator(new PortValidatorEventHandler() {
            @Override
            public void handleEvent(PortValidationEvent evt) {
                messages.add(evt.getMessage());
            }
        });
        assertTrue(validator.isValid("1025"));
        assertTrue(validator.isValid("65535"));
        // Valid ports report no message.
        assertTrue(messages.isEmpty());

        assertFalse(validator.isValid("80"));
        assertFalse(validator.isValid("65536"));
        assertFalse(validator.isValid("1109"));
        assertFalse(validator.isValid("port"));
        assertFalse(validator.isValid(""));
        // Five inputs fail but only four messages arrive, so one failure reports none; the
        // messages are then checked by their position in call order.
        assertEquals(4, messages.size());
        assertTrue(messages.get(0), messages.get(0).contains("out of available range"));
        assertTrue(messages.get(2), messages.get(2).contains("reserved"));
        assertTrue(messages.get(3), messages.get(3).contains("integer"));
    }
}
