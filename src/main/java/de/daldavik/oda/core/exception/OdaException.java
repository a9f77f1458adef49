/*
 * A checked exception whose localized message gets the location that asked OdErrorLogger to log
 * it, read from the current thread's stack when the message is requested rather than where the
 * exception was thrown.
 */
package de.daldavik.oda.core.exception;

import java.util.Objects;
import java.util.stream.IntStream;

public class OdaException extends Exception {
    private static final long serialVersionUID = 1040212421430506971L;

    public OdaException(String s) {
        super(s);
    }

    @Override
    public String getLocalizedMessage() {
        return super.getLocalizedMessage() + getDetailedMessage();
    }

    private String getDetailedMessage() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Stack frames run innermost first, so the first OdErrorLogger frame is the logging method
        // and the next frame is its caller; with no such frame the index becomes the array length
        // and nothing is appended.
        int index = IntStream.range(0, stackTraceElements.length)
                .filter(i -> Objects.equals(stackTraceElements[i].getClassName(), OdErrorLogger.class.getName()))
                .findFirst()
                .orElse(stackTraceElements.length);

        if( index + 1 < stackTraceElements.length) {
            return String.format("\t%s.%s[%d]",
                    stackTraceElements[index + 1].getClassName(),
                    stackTraceElements[index + 1].getMethodName(),
                    stackTraceElements[index + 1].getLineNumber());
        } else {
            return "";
        }
    }
}
