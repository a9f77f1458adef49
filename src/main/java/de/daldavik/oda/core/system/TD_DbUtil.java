/*
 * Starts and stops the drawing SDK for the whole process through static state. initOdaSdk opens a
 * memory transaction, adds a CustomSystemServices and an ExHostAppServices to it and initialises
 * TD_Db; unInitOdaSdk clears that state, stops the transaction, uninitialises TD_Db and rethrows a
 * pending SDK error. A non-null main transaction marks the SDK as started, so repeated initOdaSdk
 * calls do nothing and both service getters start the SDK on demand.
 */
package de.daldavik.oda.core.system;

import com.opendesign.core.Helpers;
import com.opendesign.core.MemoryManager;
import com.opendesign.core.MemoryTransaction;
import com.opendesign.core.OdError;
import com.opendesign.core.RxSystemServicesImpl;
import com.opendesign.td.ExHostAppServices;
import com.opendesign.td.TD_Db;

import de.daldavik.oda.core.exception.OdErrorLogger;

import java.awt.EventQueue;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Logger;

public class TD_DbUtil {

    private static final Logger LOG = Logger.getLogger(TD_DbUtil.class.getName());
    private static MemoryTransaction mainMemoryTransaction;
    private static CustomSystemServices customSystemServices;
    private static ExHostAppServices exHostAppServices;

    private TD_DbUtil() {
    }

    /**
     * The holder class is loaded only on the first call, so the instance is created lazily and
     * exactly once by class initialisation.
     */
    public static TD_DbUtil getInstance() {
        return TD_DbUtilHolder.INSTANCE;
    }

    private static class TD_DbUtilHolder {

        private static final TD_DbUtil INSTANCE = new TD_DbUtil();
    }

    /**
     * Throws unless the current thread is the event dispatch thread, also one that replaced the
     * first after an uncaught exception.
     */
    public static void validateAWTEventQueue() {
        // The thread is captured before the check so the message can fall back to the thread's
        // class name.
        Thread currentThread = Thread.currentThread();
        if (!EventQueue.isDispatchThread()) {

            String message = String.format("Thread.currentThread() %s != AWT-EventQueue-0!",
                    Optional.ofNullable(currentThread.getName()).orElseGet(() -> {
                        return currentThread.getClass().getName();
                    }));

            throw new UnsupportedOperationException(message);
        }
    }

    public static RxSystemServicesImpl getSystemServices() {
        initOdaSdk();
        return customSystemServices;
    }

    public ExHostAppServices getExHostAppServices() {
        initOdaSdk();
        return exHostAppServices;
    }

    public static void initOdaSdk() {
        // If a step after StartTransaction throws, the error is only logged and
        // mainMemoryTransaction stays set. Later calls then skip initialisation, and the getters
        // may return null services.
        if (Objects.isNull(mainMemoryTransaction)) {
            try {
                mainMemoryTransaction = MemoryManager.GetMemoryManager().StartTransaction();
                customSystemServices = new CustomSystemServices();
                // Objects added here belong to the main transaction and are released when
                // unInitOdaSdk stops it.
                mainMemoryTransaction.AddObject(customSystemServices);
                exHostAppServices = new ExHostAppServices();
                exHostAppServices.disableOutput(true);
                mainMemoryTransaction.AddObject(exHostAppServices);
                // Must come after the services exist, because TD_Db is initialised with them.
                TD_Db.odInitialize(customSystemServices);
            } catch (Throwable ex) {
                OdErrorLogger.logThrowable(ex);
            }
        }
    }

    public static MemoryTransaction getMainMemoryTransaction() {
        return mainMemoryTransaction;
    }

    public static void unInitOdaSdk() throws Throwable {
        if (Objects.nonNull(mainMemoryTransaction)) {
            // Clearing the fields and the transaction lets a later initOdaSdk start the SDK again
            // from scratch.
            exHostAppServices = null;
            customSystemServices = null;
            MemoryManager.GetMemoryManager().StopTransaction(mainMemoryTransaction);
            mainMemoryTransaction = null;
            TD_Db.odUninitialize();
            // Checked only after odUninitialize, so an error left behind by shutdown reaches the
            // caller as a thrown OdError.
            OdError odError = Helpers.getPendingError();
            if (Objects.nonNull(odError)) {
                throw odError;
            }
        }
    }

}
