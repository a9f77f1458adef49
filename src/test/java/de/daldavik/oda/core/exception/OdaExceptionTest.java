/*
 * Checks that OdErrorLogger writes the message of a logged OdaException together with the place it
 * was logged from. A handler on OdErrorLogger's logger collects the messages it publishes. The
 * exception's own localized message stays the bare text.
 */
package de.daldavik.oda.core.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class OdaExceptionTest {

    @Test
    void theMessageNamesTheLoggersCallerOnlyWhenLogged() {
        List<String> messages = new ArrayList<>();
        // The handler keeps only the plain message string of each record.
        Logger.getLogger(OdErrorLogger.class.getName()).addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });

        OdErrorLogger.logThrowable(new OdaException("boom"));

        // Built but not logged, the exception gives just "boom".
        assertEquals("boom", new OdaException("boom").getLocalizedMessage());
        assertEquals(1, messages.size());
        // The logged message is "boom", a tab, this class and test method joined by a dot, and a
        // number in square brackets.
        assertTrue(messages.get(0).matches("boom\t" + getClass().getName() + "\\.theMessageNamesTheLoggersCallerOnlyWhenLogged\\[\\d+]"));
    }
}
