/*
 * Singleton handler that shows SEVERE records in a dialog through its superclass. When logging is
 * switched on, it also appends those records as text to a log file in the temporary folder. The
 * file name is fixed when the class loads, so all records of one run go to the same file. Each
 * record adds four lines: the time, the source class and method, the formatted message, and a line
 * holding a single space as a separator.
 */
package de.daldavik.oda.logging;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class OdaLogging extends OdErrorLoggingHandler {

    /**
     * Built once at class initialisation as "operator", then day_month_year-hour_minute, then
     * ".log".
     */
    private static final String LOG_FILE_NAME = "operator" + getLocalDateTime() + ".log";
    /**
     * In the folder of the TMP environment variable, or Java's temporary folder where it is not
     * set.
     */
    private static final Path LOG_FILE_PATH = Paths.get(Optional.ofNullable(System.getenv("TMP")).orElse(System.getProperty("java.io.tmpdir")), LOG_FILE_NAME);
    private static final OpenOption[] OPEN_CREATE = new OpenOption[]{StandardOpenOption.CREATE, StandardOpenOption.WRITE};
    private static final OpenOption[] OPEN_APPEND = new OpenOption[]{StandardOpenOption.APPEND, StandardOpenOption.WRITE};
    /**
     * Off until setLogging(true) is called, so by default only the dialog appears.
     */
    private boolean logging;

    private OdaLogging() {
    }

    public static OdaLogging getInstance() {
        return OdaLoggingHolder.INSTANCE;
    }

    private static class OdaLoggingHolder {

        private static final OdaLogging INSTANCE = new OdaLogging();
    }

    private static String getLocalDateTime() {
        LocalDateTime localDateTime = LocalDateTime.now();
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd_MM_yyyy-HH_mm");
        return localDateTime.format(dateTimeFormatter);
    }

    @Override
    public void publish(LogRecord logRecord) {
        // The superclass runs first, so the dialog appears whether or not file logging is on.
        super.publish(logRecord);
        if (isLoggingOn() && logRecord.getLevel() == Level.SEVERE) {
            try {
                // Writes each element of the list as its own line, in UTF-8.
                Files.write(LOG_FILE_PATH, getLogInfo(logRecord), getOpenOptions());
            } catch (IOException ex) {
                // A write failure goes to a separate logger at SEVERE instead of being thrown out
                // of publish.
                Logger.getLogger(OdaLogging.class.getName())
                        .log(Level.SEVERE, ex.getLocalizedMessage(), ex);
            }
        }
    }
    
    public void setLogging(boolean on){
      logging = on;
    }
    
    public boolean isLoggingOn() {
        return logging;
    }
    
    private Iterable<String> getLogInfo(LogRecord logRecord) {
        return Arrays.asList(getTime(logRecord),
                getClassInfo(logRecord),
                getMessage(logRecord), " ");
    }

    private String getTime(LogRecord logRecord) {
        Date date = new Date(logRecord.getMillis());
        // Uses the default time zone, so a record's time prints like "14:05:09.123".
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        return dateFormat.format(date);
    }

    private String getClassInfo(LogRecord logRecord) {
        // Prefixed with a tab; a source class or method that is absent prints as "null".
        return String.format("\t%s %s", logRecord.getSourceClassName(), logRecord.getSourceMethodName());
    }

    /**
     * Not connected to the superclass's private getMessage. With message "Loaded {0} files" and
     * parameter 3 it returns "\tLoaded 3 files". Without parameters the message is written as-is,
     * so braces stay literal.
     */
    private String getMessage(LogRecord logRecord) {
        Object[] parameters = Optional.ofNullable(logRecord.getParameters()).orElseGet(() -> new Object[]{});
        if (parameters.length == 0) {
            return String.format("\t%s", logRecord.getMessage());
        }
        return String.format("\t%s", MessageFormat.format(logRecord.getMessage(), parameters));
    }

    private OpenOption[] getOpenOptions() {
        // NOFOLLOW_LINKS means a symbolic link at that path counts as existing, which selects
        // appending.
        if (Files.exists(LOG_FILE_PATH, LinkOption.NOFOLLOW_LINKS)) {
            return OPEN_APPEND;
        }
        return OPEN_CREATE;
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() throws SecurityException {
    }
}
