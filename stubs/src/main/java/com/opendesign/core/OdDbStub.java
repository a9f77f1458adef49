/* Stand-in for the SDK class OdDbStub: a database's entry for one object (handle, object, erased flag). */
package com.opendesign.core;

public class OdDbStub {
    private final OdDbHandle handle;
    private final OdRxObject object;
    private final OdRxObject database;
    private boolean erased;

    public OdDbStub(OdDbHandle handle, OdRxObject object, OdRxObject database) {
        this.handle = handle;
        this.object = object;
        this.database = database;
    }

    public OdDbHandle handle() {
        return handle;
    }

    public OdRxObject object() {
        return object;
    }

    public OdRxObject database() {
        return database;
    }

    public boolean isErased() {
        return erased;
    }

    public void setErased(boolean erased) {
        this.erased = erased;
    }
}
