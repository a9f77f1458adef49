/* Stand-in for the SDK class OdDbHandle: the number of an object, unique in its database. */
package com.opendesign.core;

public class OdDbHandle {
    private final long value;

    public OdDbHandle(long value) {
        this.value = value;
    }

    public boolean isNull() {
        return value == 0;
    }

    public boolean isEqual(long other) {
        return value == other;
    }

    public long ToUInt64() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OdDbHandle handle && handle.value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return Long.toHexString(value).toUpperCase();
    }
}
