/*
 * Checks OdaMemoryTransaction scopes on the SDK's memory manager. Outside a scope, isValid throws
 * UnsupportedOperationException. validateOdaMemoryTransaction, called while the main transaction
 * is current, opens an OdaMemoryTransaction that is valid and deletes the deletables added to it
 * on close. A call nested inside it returns an AutoCloseable of another class. After the scope,
 * the main transaction is current again.
 */
package de.daldavik.oda.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.opendesign.core.MemoryManager;

import de.daldavik.oda.core.db.OdaSystemServices;
import de.daldavik.oda.core.system.TD_DbUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class OdaMemoryTransactionTest {

    @Test
    void aScopeDeletesItsObjectsAndOpensOnlyOnTheMainTransaction() throws Exception {
        // Called for its side effect: afterwards the main transaction must be the current one.
        OdaSystemServices.getExHostAppServices();
        MemoryManager manager = MemoryManager.GetMemoryManager();
        assertSame(TD_DbUtil.getMainMemoryTransaction(), manager.GetCurrentTransaction());
        assertThrows(UnsupportedOperationException.class, OdaMemoryTransaction::isValid);
        AtomicInteger deleted = new AtomicInteger();

        try (AutoCloseable scope = OdaMemoryTransaction.validateOdaMemoryTransaction()) {
            OdaMemoryTransaction transaction = assertInstanceOf(OdaMemoryTransaction.class, scope);
            // Two deletables each count one, so close must run both to reach 2.
            transaction.addDeletables(deleted::incrementAndGet, deleted::incrementAndGet);
            assertTrue(OdaMemoryTransaction.isValid());
            try (AutoCloseable nested = OdaMemoryTransaction.validateOdaMemoryTransaction()) {
                // The inner call is not made on the main transaction, so it opens no second
                // OdaMemoryTransaction.
                assertNotSame(OdaMemoryTransaction.class, nested.getClass());
            }
        }

        assertEquals(2, deleted.get());
        assertSame(TD_DbUtil.getMainMemoryTransaction(), manager.GetCurrentTransaction());
    }
}
