/* Stand-in for the SDK class OdDbSymbolTable: named records; names compare ignoring case, as in drawings. */
package com.opendesign.td;

import com.opendesign.core.OdError;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

import java.util.ArrayList;
import java.util.List;

public class OdDbSymbolTable extends OdDbObject {
    private final List<OdDbObjectId> records = new ArrayList<>();



    /** The record of that name that is not erased, or null. */
    private OdDbObjectId find(String name) {
        for (OdDbObjectId id : records) {
            if (!id.isErased() && ((OdDbSymbolTableRecord) id.asOdDbStubPointer().object()).getName().equalsIgnoreCase(name)) {
                return id;
            }
        }
        return null;
    }

    public boolean has(String name) {
        return find(name) != null;
    }

    /** A null id for a missing name. */
    public OdDbObjectId getAt(String name) {
        OdDbObjectId id = find(name);
        return id == null ? new OdDbObjectId() : id;
    }

    /** Null for a missing name. */
    public OdDbSymbolTableRecord getAt(String name, OpenMode mode) {
        OdDbObjectId id = find(name);
        return id == null ? null : (OdDbSymbolTableRecord) id.safeOpenObject(mode);
    }

    public OdDbObjectId add(OdDbSymbolTableRecord record) {
        String name = record.getName();
        if (name == null || name.isEmpty()) {
            throw new OdError(OdResult.eInvalidInput, "A record needs a name");
        }
        if (has(name)) {
            throw new OdError(OdResult.eDuplicateRecordName, "The name " + name + " is in use");
        }
        OdDbObjectId id = database().addObject(record, objectId());
        records.add(id);
        return id;
    }

    public OdDbSymbolTableIterator newIterator() {
        return new OdDbSymbolTableIterator(new ArrayList<>(records));
    }

    @Override
    public void dwgOutFields(OdIdFiler filer) {
        records.forEach(filer::wrHardOwnershipId);
    }
}
