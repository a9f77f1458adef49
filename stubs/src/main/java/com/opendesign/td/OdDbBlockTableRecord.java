/* Stand-in for the SDK class OdDbBlockTableRecord: a block (model space, paper space or a named block) owning its entities. */
package com.opendesign.td;

import com.opendesign.core.OdError;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

import java.util.ArrayList;
import java.util.List;

public class OdDbBlockTableRecord extends OdDbSymbolTableRecord {
    /** The entities in draw order: the last is drawn on top. */
    private List<OdDbObjectId> entities = new ArrayList<>();
    private OdGePoint3d origin = new OdGePoint3d();
    private String pathName = "";
    private OdDbSortentsTable sortentsTable;

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbBlockTableRecord.class);
    }

    public static OdDbBlockTableRecord cast(OdRxObject obj) {
        return obj instanceof OdDbBlockTableRecord record ? record : null;
    }

    public static OdDbBlockTableRecord createObject() {
        return new OdDbBlockTableRecord();
    }

    /** Makes the entity resident in this block's database, owned by this block. */
    public OdDbObjectId appendOdDbEntity(OdDbEntity entity) {
        if (database() == null) {
            throw new OdError(OdResult.eNotInDatabase, "The block " + getName() + " is not in a database");
        }
        OdDbObjectId id = database().addObject(entity, objectId());
        entities.add(id);
        return id;
    }

    public OdDbObjectIterator newIterator() {
        return new OdDbObjectIterator(new ArrayList<>(entities));
    }

    /** The block references of the whole database that show this block and are not erased. */
    public void getBlockReferenceIds(OdDbObjectIdArray ids) {
        OdDbSymbolTableIterator blocks = OdDbBlockTable.cast(database().getBlockTableId().openObject()).newIterator();
        for (blocks.start(); !blocks.done(); blocks.step()) {
            for (OdDbObjectId id : ((OdDbBlockTableRecord) blocks.getRecordId().asOdDbStubPointer().object()).entities) {
                if (!id.isErased() && id.asOdDbStubPointer().object() instanceof OdDbBlockReference reference
                        && objectId().equals(reference.blockTableRecord())) {
                    ids.add(id);
                }
            }
        }
    }

    public OdDbSortentsTable getSortentsTable(boolean createIfNotFound) {
        if (sortentsTable == null && createIfNotFound) {
            sortentsTable = new OdDbSortentsTable(this);
        }
        return sortentsTable;
    }

    /** Puts the given entities last in the draw order, keeping their order. */
    void moveToTop(List<OdDbObjectId> ids) {
        List<OdDbObjectId> moved = new ArrayList<>(entities);
        moved.retainAll(ids);
        entities.removeAll(moved);
        entities.addAll(moved);
    }

    /** The base point: where the block's own origin lands at a reference's position. */
    public OdGePoint3d origin() {
        return new OdGePoint3d(origin);
    }

    public void setOrigin(OdGePoint3d origin) {
        this.origin = new OdGePoint3d(origin);
    }

    public boolean isFromExternalReference() {
        return !pathName.isEmpty();
    }

    /** The path of the drawing that an external reference block shows; empty for other blocks. */
    public String pathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    /** The stand-in loads no external reference drawings. */
    public OdDbDatabase xrefDatabase() {
        return null;
    }

    @Override
    public void dwgOutFields(OdIdFiler filer) {
        entities.forEach(filer::wrHardOwnershipId);
    }

    /** A copy owns no entities. */
    @Override
    public OdRxObject clone() {
        OdDbBlockTableRecord copy = (OdDbBlockTableRecord) super.clone();
        copy.entities = new ArrayList<>();
        copy.sortentsTable = null;
        return copy;
    }
}
