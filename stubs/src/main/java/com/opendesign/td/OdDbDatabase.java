/*
 * Stand-in for the SDK class OdDbDatabase: a drawing database. It is itself an OdDbObject (its own
 * id opens it) and hands out the handles of the objects added to it.
 */
package com.opendesign.td;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdDbStub;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

import java.util.HashMap;
import java.util.Map;

public class OdDbDatabase extends OdDbObject {
    private final Map<OdDbHandle, OdDbStub> stubs = new HashMap<>();
    private long nextHandle = 1;
    private OdDbObjectId blockTableId;
    private OdDbObjectId layerTableId;
    private OdDbObjectId linetypeTableId;
    private OdDbObjectId textStyleTableId;
    private OdDbObjectId viewportTableId;
    private OdDbObjectId namedObjectsDictionaryId;
    private boolean tilemode = true;
    private double userr1;
    private String filename;

    /** A database with the default tables, records and dictionary of a new drawing. */
    OdDbDatabase() {
        // Only these tables, records and the group dictionary are made here. A new drawing in the
        // SDK also holds layouts, dimension styles and more dictionaries.
        addObject(this, new OdDbObjectId());
        blockTableId = addObject(new OdDbBlockTable(), objectId());
        layerTableId = addObject(new OdDbLayerTable(), objectId());
        linetypeTableId = addObject(new OdDbLinetypeTable(), objectId());
        textStyleTableId = addObject(new OdDbTextStyleTable(), objectId());
        viewportTableId = addObject(new OdDbViewportTable(), objectId());
        namedObjectsDictionaryId = addObject(new OdDbDictionary(), objectId());
        ((OdDbDictionary) namedObjectsDictionaryId.asOdDbStubPointer().object()).setAt("ACAD_GROUP", new OdDbDictionary());

        for (String name : new String[] {"ByBlock", "ByLayer", "CONTINUOUS"}) {
            OdDbLinetypeTableRecord linetype = OdDbLinetypeTableRecord.createObject();
            linetype.setName(name);
            table(linetypeTableId).add(linetype);
        }
        OdDbLayerTableRecord layer = OdDbLayerTableRecord.createObject();
        layer.setName("0");
        layer.setLinetypeObjectId(table(linetypeTableId).getAt("CONTINUOUS"));
        table(layerTableId).add(layer);
        for (String name : new String[] {"*Model_Space", "*Paper_Space"}) {
            OdDbBlockTableRecord block = OdDbBlockTableRecord.createObject();
            block.setName(name);
            table(blockTableId).add(block);
        }
        OdDbTextStyleTableRecord style = OdDbTextStyleTableRecord.createObject();
        style.setName("Standard");
        table(textStyleTableId).add(style);
        OdDbViewportTableRecord viewport = OdDbViewportTableRecord.createObject();
        viewport.setName("*Active");
        table(viewportTableId).add(viewport);
    }

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbDatabase.class);
    }

    public static OdDbDatabase cast(OdRxObject obj) {
        return obj instanceof OdDbDatabase database ? database : null;
    }


    /** Makes the object resident here with a new handle and the given owner. */
    OdDbObjectId addObject(OdDbObject object, OdDbObjectId ownerId) {
        OdDbStub stub = new OdDbStub(new OdDbHandle(nextHandle++), object, this);
        object.setStub(stub, ownerId);
        stubs.put(stub.handle(), stub);
        return new OdDbObjectId(stub);
    }

    /** The table itself, leaving its open mode as it is. */
    private OdDbSymbolTable table(OdDbObjectId tableId) {
        return (OdDbSymbolTable) tableId.asOdDbStubPointer().object();
    }

    @Override
    public OdDbDatabase database() {
        return this;
    }

    /** The id of the object with this handle; a null id when there is none. */
    public OdDbObjectId getOdDbObjectId(OdDbHandle handle) {
        return new OdDbObjectId(stubs.get(handle));
    }

    public OdDbObjectId getBlockTableId() {
        return blockTableId;
    }

    public OdDbObjectId getLayerTableId() {
        return layerTableId;
    }

    public OdDbObjectId getLinetypeTableId() {
        return linetypeTableId;
    }

    public OdDbObjectId getTextStyleTableId() {
        return textStyleTableId;
    }

    public OdDbObjectId getViewportTableId() {
        return viewportTableId;
    }


    public OdDbObjectId getModelSpaceId() {
        return table(blockTableId).getAt("*Model_Space");
    }

    public OdDbObjectId getPaperSpaceId() {
        return table(blockTableId).getAt("*Paper_Space");
    }

    public boolean getTILEMODE() {
        return tilemode;
    }

    public void setTILEMODE(boolean tilemode) {
        this.tilemode = tilemode;
    }


    public void setUSERR1(double userr1) {
        this.userr1 = userr1;
    }

    /** The file the database was read from; null for one made in memory. */
    public String getFilename() {
        return filename;
    }

    void setFilename(String filename) {
        this.filename = filename;
    }

    /** The stand-in attaches no external references, so a database is never one. */
    public OdDbObjectId xrefBlockId() {
        return new OdDbObjectId();
    }

    public String findActiveLayout(boolean okToSave) {
        // These names are fixed, and okToSave is ignored. The SDK returns the name of the layout
        // that is actually active.
        return tilemode ? "Model" : "Layout1";
    }

    public OdDbObjectId activeViewportId() {
        return table(viewportTableId).getAt("*Active");
    }

    /**
     * Makes a block named blockName holding copies of the source's model-space entities, with the
     * blocks and layers they use, and returns its id.
     */
    public OdDbObjectId insert(String blockName, OdDbDatabase source) {
        // Only layers, linetypes, text styles and blocks come along with the entities here. The
        // SDK deep-clones every object they refer to.
        OdDbBlockTableRecord block = OdDbBlockTableRecord.createObject();
        block.setName(blockName);
        OdDbObjectId blockId = table(blockTableId).add(block);
        copyEntities(OdDbBlockTableRecord.cast(source.getModelSpaceId().openObject()), block);
        return blockId;
    }

    private void copyEntities(OdDbBlockTableRecord from, OdDbBlockTableRecord to) {
        OdDbObjectIterator iterator = from.newIterator();
        for (iterator.start(); !iterator.done(); iterator.step()) {
            OdDbEntity entity = iterator.entity();
            OdDbEntity copy = OdDbEntity.cast(entity.clone());
            copy.setLayer(copyRecord(entity.layerId(), layerTableId));
            copy.setLinetype(copyRecord(entity.linetypeId(), linetypeTableId));
            if (copy instanceof OdDbText text) {
                text.setTextStyle(copyRecord(text.textStyle(), textStyleTableId));
            }
            if (copy instanceof OdDbBlockReference reference) {
                reference.setBlockTableRecord(copyBlock(reference.blockTableRecord()));
            }
            to.appendOdDbEntity(copy);
        }
    }

    /** The record of this database with the name of the source record, copied over when missing. */
    private OdDbObjectId copyRecord(OdDbObjectId sourceId, OdDbObjectId tableId) {
        OdDbSymbolTableRecord record = OdDbSymbolTableRecord.cast(sourceId.openObject());
        if (record == null) {
            return new OdDbObjectId();
        }
        OdDbSymbolTable table = table(tableId);
        if (table.has(record.getName())) {
            return table.getAt(record.getName());
        }
        OdDbSymbolTableRecord copy = (OdDbSymbolTableRecord) record.clone();
        if (copy instanceof OdDbLayerTableRecord layer) {
            layer.setLinetypeObjectId(copyRecord(layer.linetypeObjectId(), linetypeTableId));
        }
        return table.add(copy);
    }

    private OdDbObjectId copyBlock(OdDbObjectId sourceId) {
        OdDbBlockTableRecord source = OdDbBlockTableRecord.cast(sourceId.openObject());
        if (source == null) {
            return new OdDbObjectId();
        }
        OdDbSymbolTable blocks = table(blockTableId);
        if (blocks.has(source.getName())) {
            return blocks.getAt(source.getName());
        }
        OdDbBlockTableRecord copy = (OdDbBlockTableRecord) source.clone();
        OdDbObjectId copyId = blocks.add(copy);
        copyEntities(source, copy);
        return copyId;
    }

    /** The database owns its tables and its named-objects dictionary. */
    @Override
    public void dwgOutFields(OdIdFiler filer) {
        for (OdDbObjectId id : new OdDbObjectId[] {blockTableId, layerTableId, linetypeTableId, textStyleTableId,
                viewportTableId, namedObjectsDictionaryId}) {
            filer.wrHardOwnershipId(id);
        }
    }
}
