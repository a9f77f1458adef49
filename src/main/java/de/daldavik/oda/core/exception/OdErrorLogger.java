/*
 * Logs throwables at a level and detail chosen by type: OdError with its result code and context
 * description at SEVERE, OdaException as message only at INFO, anything else at SEVERE with its
 * stack trace.
 */
package de.daldavik.oda.core.exception;

import com.opendesign.core.OdError;
import com.opendesign.core.OdErrorContext;
import com.opendesign.core.OdResult;

import de.daldavik.oda.logging.OdaLogging;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OdErrorLogger {
    private final static Logger LOG = Logger.getLogger(OdErrorLogger.class.getName());

    static {
        // Runs once at class load, so every record from this logger also reaches the OdaLogging
        // handler.
        LOG.addHandler(OdaLogging.getInstance());
    }

    private OdErrorLogger() {
    }

    public static void logThrowable(Throwable ex) {
        if (ex instanceof OdError odError) {
            logOdError(odError);
        } else if( ex instanceof OdaException){
            LOG.log(Level.INFO, ex.getLocalizedMessage());
        } else {
            LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
    }

    public static void logOdError(OdError odError) {
        OdErrorContext odErrorContext = odError.context();
        // A null code yields only the context description; otherwise the OdResult constant name is
        // prefixed in brackets followed by " : ".
        String msg = String.format(
                "%s%s",
                Optional.ofNullable(odError.code())
                        .map(OdResult::name)
                        .map( s -> "["+s+"] : ")
                        .orElse(""),
                odErrorContext.completeDescription());
        LOG.log(Level.SEVERE, msg, odError);
    }
}
