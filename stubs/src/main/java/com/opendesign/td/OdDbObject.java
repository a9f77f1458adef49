/* Stand-in for the SDK class OdDbObject: an object that can live in a database, with id, owner and open mode. */
package com.opendesign.td;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdDbStub;
import com.opendesign.core.OdError;
import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGiDrawable;
import com.opendesign.core.OdGsCache;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbObject extends OdGiDrawable {
    private OdDbStub stub;
    private OdDbObjectId ownerId = new OdDbObjectId();
    /** A new object is open for write; each open through its id sets the mode anew. */
    private OpenMode openMode = OpenMode.kForWrite;
    private OdGsCache gsNode;


    public static OdDbObject cast(OdRxObject obj) {
        return obj instanceof OdDbObject object ? object : null;
    }

    /** Makes the object database resident under the given stub and owner. */
    void setStub(OdDbStub stub, OdDbObjectId ownerId) {
        if (this.stub != null) {
            throw new OdError(OdResult.eAlreadyInDb, "The object is already in a database");
        }
        this.stub = stub;
        this.ownerId = ownerId;
    }

    void setOpenMode(OpenMode openMode) {
        this.openMode = openMode;
    }

    public OdDbObjectId objectId() {
        return new OdDbObjectId(stub);
    }

    public OdDbObjectId ownerId() {
        return ownerId;
    }

    public OdDbDatabase database() {
        return stub == null ? null : (OdDbDatabase) stub.database();
    }

    public OdDbHandle handle() {
        return objectId().getHandle();
    }

    public OdDbHandle getDbHandle() {
        return handle();
    }

    public boolean isErased() {
        return stub != null && stub.isErased();
    }

    public void erase() {
        erase(true);
    }

    public void erase(boolean erasing) {
        assertWriteEnabled();
        if (stub == null) {
            throw new OdError(OdResult.eNotInDatabase, "The object is not in a database");
        }
        stub.setErased(erasing);
    }

    public void assertWriteEnabled() {
        if (openMode != OpenMode.kForWrite) {
            throw new OdError(OdResult.eNotOpenForWrite, isA().name() + " is not open for write");
        }
    }

    /** The graphics cache that drew this object; null until a device with a graphics model drew it. */
    public OdGsCache gsNode() {
        return gsNode;
    }

    public void setGsNode(OdGsCache gsNode) {
        this.gsNode = gsNode;
    }

    /** Writes the ids that this object owns; a plain object owns none. */
    public void dwgOutFields(OdIdFiler filer) {
    }

    /** Objects without geometry have no extents. */
    public OdResult getGeomExtents(OdGeExtents3d extents) {
        return OdResult.eInvalidExtents;
    }

    /** A copy that is in no database, open for write. */
    @Override
    public OdRxObject clone() {
        OdDbObject copy = (OdDbObject) super.clone();
        copy.stub = null;
        copy.ownerId = new OdDbObjectId();
        copy.openMode = OpenMode.kForWrite;
        copy.gsNode = null;
        return copy;
    }
}
