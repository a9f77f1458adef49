/* Stand-in for the SDK class OdDbSymbolTableIterator: walks the records of a table. */
package com.opendesign.td;

import java.util.List;

public class OdDbSymbolTableIterator extends OdDbObjectIterator {

    OdDbSymbolTableIterator(List<OdDbObjectId> ids) {
        super(ids);
    }

    public OdDbObjectId getRecordId() {
        return objectId();
    }

    public OdDbSymbolTableRecord getRecord() {
        return getRecord(OpenMode.kForRead);
    }

    public OdDbSymbolTableRecord getRecord(OpenMode mode) {
        return (OdDbSymbolTableRecord) getRecordId().openObject(mode, true);
    }
}
