/*
 * Checks the OdaLogging handler: only while setLogging(true) is on are SEVERE records written to
 * the log files in the directory that the TMP variable names, files named "operator" and ending in
 * ".log". The message text is written as given, so "{0}" stays unformatted, and a record without
 * an exception is written too. A second test starts a separate JVM without TMP and expects
 * getInstance to load there with exit status 0.
 */
package de.daldavik.oda.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class OdaLoggingTest {

    @Test
    void severeRecordsGoToTheLogFileInTmpOnlyWhileLoggingIsOn() throws IOException {
        OdaLogging logging = OdaLogging.getInstance();
        // Published while logging is off, so this text must be missing from the file.
        logging.publish(severe("written while off"));
        logging.setLogging(true);
        logging.publish(severe("written while on {0}"));
        logging.publish(new LogRecord(Level.SEVERE, "written without a throwable"));
        logging.setLogging(false);

        String log;
        // Every matching log file in TMP is read and joined into one text, because the file name
        // can hold more after "operator".
        try (Stream<Path> files = Files.list(Path.of(System.getenv("TMP")))) {
            log = files.filter(file -> file.getFileName().toString().matches("operator.*\\.log"))
                    .map(OdaLoggingTest::read).reduce("", String::concat);
        }
        assertTrue(log.contains("written while on {0}"));
        assertTrue(log.contains("written without a throwable"));
        assertTrue(!log.contains("written while off"));
    }

    @Test
    void loadsWhereTmpIsNotSet() throws Exception {
        ProcessBuilder java = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), WithoutTmp.class.getName());
        // TMP is removed only from the child's environment. An exception thrown out of main would
        // end the child with a status other than 0.
        java.environment().remove("TMP");
        assertEquals(0, java.inheritIO().start().waitFor());
    }

    /** Loads the logging in a JVM of its own, started without TMP. */
    static class WithoutTmp {
        public static void main(String[] args) {
            OdaLogging.getInstance();
        }
    }

    private static LogRecord severe(String message) {
        LogRecord record = new LogRecord(Level.SEVERE, message);
        // Every record made here carries an exception with the same message.
        record.setThrown(new IllegalStateException(message));
        return record;
    }

    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException ex) {
            // The IOException is wrapped so that read fits the mapping function in the stream.
            throw new IllegalStateException(ex);
        }
    }
}
