/*
 * Stand-in for the SDK class OdRxObject: the root of the object model, with run-time class
 * information (desc, isA, isKindOf, cast), cloning and the SWIG-style pointer keys.
 */
package com.opendesign.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class OdRxObject implements IDeletable, Cloneable {
    private static final Map<Long, OdRxObject> POINTERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_POINTER = new AtomicLong(1);

    private long cPtr;
    /** What a pointer key handed to the (cPtr, own) constructor leads back to; else this object. */
    private final OdRxObject pointee;

    public OdRxObject() {
        this.pointee = this;
    }

    public OdRxObject(long cPtr, boolean cMemoryOwn) {
        this.pointee = POINTERS.get(cPtr);
    }

    /** The key of an object, made on first request; 0 for null. */
    public static synchronized long getCPtr(OdRxObject obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NEXT_POINTER.getAndIncrement();
            POINTERS.put(obj.cPtr, obj);
        }
        return obj.cPtr;
    }

    protected OdRxObject pointee() {
        return pointee;
    }



    public OdRxClass isA() {
        return OdRxClass.of(getClass());
    }

    public boolean isKindOf(OdRxClass rxClass) {
        return rxClass != null && rxClass.isInstance(this);
    }

    @Override
    public OdRxObject clone() {
        try {
            return (OdRxObject) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Java releases the memory itself; the stand-in keeps only the bookkeeping of transactions. */
    @Override
    public void delete() {
    }
}
