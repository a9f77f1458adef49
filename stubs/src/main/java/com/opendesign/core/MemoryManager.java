/* Stand-in for the SDK class MemoryManager: one manager with a stack of transactions. */
package com.opendesign.core;

import java.util.ArrayDeque;
import java.util.Deque;

public class MemoryManager {
    private static final MemoryManager INSTANCE = new MemoryManager();

    private final Deque<MemoryTransaction> transactions = new ArrayDeque<>();

    private MemoryManager() {
    }

    public static MemoryManager GetMemoryManager() {
        return INSTANCE;
    }

    /** Pushes a new transaction, which becomes the current one. */
    public synchronized MemoryTransaction StartTransaction() {
        MemoryTransaction transaction = new MemoryTransaction();
        transactions.push(transaction);
        return transaction;
    }

    /** Deletes the transaction's objects and takes it off the stack, wherever it stands. */
    public synchronized void StopTransaction(MemoryTransaction transaction) {
        if (transaction != null) {
            transaction.DeleteObjects();
            transactions.remove(transaction);
        }
    }

    public synchronized MemoryTransaction GetCurrentTransaction() {
        return transactions.peek();
    }
}
