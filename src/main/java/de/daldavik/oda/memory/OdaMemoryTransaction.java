/*
 * Wraps an ODA memory-manager transaction in a try-with-resources scope: the constructor starts a
 * transaction, addDeletables registers objects with it, and close deletes those objects and then
 * stops the transaction. validateOdaMemoryTransaction opens such a scope only when no transaction,
 * or only the main one from TD_DbUtil, is current. isValid checks the same condition but throws
 * instead of returning false.
 */
package de.daldavik.oda.memory;

import com.opendesign.core.IDeletable;
import com.opendesign.core.MemoryManager;
import com.opendesign.core.MemoryTransaction;

import de.daldavik.oda.core.exception.OdErrorLogger;
import de.daldavik.oda.core.system.TD_DbUtil;
import de.daldavik.oda.logging.GfaIClassLog;
import de.daldavik.oda.logging.OdaLogging;

import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Scoped memory transaction of the ODA memory manager. Objects added to it are
 * deleted and the transaction is stopped on close.
 */
public class OdaMemoryTransaction implements AutoCloseable, GfaIClassLog
{

    private static final Logger LOG = Logger.getLogger(OdaMemoryTransaction.class.getName());

    static
    {
        // Runs once when the class loads, so every instance shares the single OdaLogging handler.
        LOG.addHandler(OdaLogging.getInstance());
    }

    /**
     * Kept per instance so close stops the transaction on the same manager that started it.
     */
    private final MemoryManager memoryManager = MemoryManager.GetMemoryManager();
    private final MemoryTransaction memoryTransaction;

    public OdaMemoryTransaction()
    {
        this.memoryTransaction = this.memoryManager.StartTransaction();

        // The start entry logs the transaction's hash code, and close logs the same hash code, so
        // the two log lines can be paired.
        if (OdaLogging.getInstance().isLoggingOn())
        {
            LOG.log(Level.INFO, "{0} memoryTransaction{1}", new Object[]
            {
                this.memoryTransaction.hashCode(), getGFaIClassLog()
            });
        }
    }

    /**
     * A null or main current transaction gets a fresh scope that close will end. Otherwise a no-op
     * closeable is returned, so the active non-main transaction is left untouched.
     */
    public static AutoCloseable validateOdaMemoryTransaction()
    {
        MemoryTransaction memoryTransaction = MemoryManager.GetMemoryManager().GetCurrentTransaction();

        if (Objects.isNull(memoryTransaction) || Objects.equals(memoryTransaction, TD_DbUtil.getMainMemoryTransaction()))
        {
            return new OdaMemoryTransaction();
        }
        else
        {
            // a non-main transaction is already active; nothing to close
            return () ->
            {
            };
        }
    }

    /**
     * Returns true whenever it returns at all; a null or main current transaction raises
     * UnsupportedOperationException.
     */
    public static boolean isValid()
    {
        MemoryTransaction memoryTransaction = MemoryManager.GetMemoryManager().GetCurrentTransaction();

        if (Objects.isNull(memoryTransaction) || Objects.equals(memoryTransaction, TD_DbUtil.getMainMemoryTransaction()))
        {
            throw new UnsupportedOperationException("invalid " + OdaMemoryTransaction.class);
        }

        return true;

    }

    public void addDeletables(IDeletable... deletables)
    {
        // A null or empty array is skipped. Elements are added in array order, and individual null
        // elements are not filtered out.
        if (Objects.nonNull(deletables) && deletables.length > 0)
        {
            Arrays.stream(deletables).forEach(this.memoryTransaction::AddObject);
        }
    }

    @Override
    public void close()
    {
        // Objects are deleted before the transaction is stopped. Any Throwable from either call
        // goes to OdErrorLogger and is not rethrown; if DeleteObjects fails, StopTransaction is
        // not reached.
        try
        {
            this.memoryTransaction.DeleteObjects();
            this.memoryManager.StopTransaction(this.memoryTransaction);

            if (OdaLogging.getInstance().isLoggingOn())
            {
                LOG.log(Level.INFO, "memoryTransaction {0}", this.memoryTransaction.hashCode());
            }
        }
        catch (Throwable ex)
        {
            OdErrorLogger.logThrowable(ex);
        }
    }

}
