/* Stand-in for the SDK class OdDbObjectId: the id of a database object, wrapping its stub. */
package com.opendesign.td;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdDbStub;
import com.opendesign.core.OdError;
import com.opendesign.core.OdResult;

public class OdDbObjectId {
    private final OdDbStub stub;

    public OdDbObjectId() {
        this(null);
    }

    public OdDbObjectId(OdDbStub stub) {
        this.stub = stub;
    }

    public boolean isNull() {
        return stub == null;
    }

    /** Valid: the id names an object that is not erased. */
    public boolean isValid() {
        return stub != null && !stub.isErased();
    }

    public boolean isErased() {
        return stub != null && stub.isErased();
    }

    public OdDbHandle getHandle() {
        return stub == null ? new OdDbHandle(0) : stub.handle();
    }

    public OdDbStub asOdDbStubPointer() {
        return stub;
    }

    public OdDbDatabase database() {
        return stub == null ? null : (OdDbDatabase) stub.database();
    }

    public OdDbObject openObject() {
        return openObject(OpenMode.kForRead);
    }

    /** Null for a null or erased id. */
    public OdDbObject openObject(OpenMode mode) {
        return openObject(mode, false);
    }

    public OdDbObject openObject(OpenMode mode, boolean openErased) {
        if (stub == null || (stub.isErased() && !openErased)) {
            return null;
        }
        OdDbObject object = (OdDbObject) stub.object();
        object.setOpenMode(mode);
        return object;
    }

    public OdDbObject safeOpenObject() {
        return safeOpenObject(OpenMode.kForRead);
    }

    /** Fails with OdError on a null or erased id. */
    public OdDbObject safeOpenObject(OpenMode mode) {
        if (stub == null) {
            throw new OdError(OdResult.eNullObjectId, "The object id is null");
        }
        if (stub.isErased()) {
            throw new OdError(OdResult.eWasErased, "The object " + stub.handle() + " was erased");
        }
        return openObject(mode);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OdDbObjectId id && id.stub == stub;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(stub);
    }

    @Override
    public String toString() {
        return getHandle().toString();
    }
}
