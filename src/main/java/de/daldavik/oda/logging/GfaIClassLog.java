/*
 * Mix-in interface whose default method builds a short call-site trace from the current thread's
 * stack. It keeps only frames whose class names start with either of its two package prefixes.
 */
package de.daldavik.oda.logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

/**
 * This interface adds additional stuff to logging.
 */
public interface GfaIClassLog {

    String GFAI = "de.daldavik.";
    String IIEF = "de.iief.";
    String GFAI_CLASS_LOG = GfaIClassLog.class.getName();

    /**
     * Frames from this interface itself are dropped, and so are frames from outside both prefixes,
     * such as Thread.getStackTrace. Each kept frame becomes "class method line" with a newline and
     * tab in front, so two frames give "\n\tA m 10\n\tB n 20". With no frames the result is an
     * empty string.
     */
    default String getGFaIClassLog() {
        List<String> messageList = new ArrayList<>(2);
        Arrays.stream(Thread.currentThread().getStackTrace()).filter((stackTraceElement) -> (stackTraceElement.getClassName().startsWith(GfaIClassLog.GFAI)
                && !stackTraceElement.getClassName().equals(GfaIClassLog.GFAI_CLASS_LOG)
                || stackTraceElement.getClassName().startsWith(IIEF))).map((stackTraceElement) -> String.format("%s %s %s", stackTraceElement.getClassName(),
                stackTraceElement.getMethodName(), stackTraceElement.getLineNumber())).forEach(messageList::add);
        return IntStream.range(0, messageList.size()).mapToObj((i) -> "\n\t" + messageList.get(i)).reduce((t, u) -> t + u).orElse("");
    }
}
