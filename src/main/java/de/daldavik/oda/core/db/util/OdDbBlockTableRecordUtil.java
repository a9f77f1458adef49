/*
 * Looks up block table records in a drawing database, reads the entities they hold, and copies
 * records per layer. Handle-based lookups resolve a handle to a block reference and follow it to
 * the block table record it points to. They then pass that record's entities through one of the
 * Optional-returning cast functions, so only the matching kinds are collected. Copying builds a
 * name from the source record and a layer name and reuses any record already stored under that
 * name. Otherwise it creates a new record, clones each entity into it and sets layer, colour and
 * line weight. Listing all records requires a memory transaction other than the main one to be
 * current.
 */
package de.daldavik.oda.core.db.util;

import com.opendesign.core.MemoryManager;
import com.opendesign.core.OdDbHandle;
import com.opendesign.td.OdCmColor;
import com.opendesign.td.OdDb3dPolyline;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTable;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdDbMText;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbObjectIdArray;
import com.opendesign.td.OdDbObjectIterator;
import com.opendesign.td.OdDbSymbolTableIterator;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.constants.OdaLineWidth;
import de.daldavik.oda.core.system.TD_DbUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class OdDbBlockTableRecordUtil {

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private OdDbBlockTableRecordUtil() {
    }
    /**
     * Matches a run of asterisks at the very start of a name; createClonedBlockTableRecordName
     * replaces the whole run with one "x", so "**A#L1" becomes "xA#L1".
     */
    private static final Pattern INVALID_LEADING_PATTERN = Pattern.compile("^\\*+");
    /**
     * Each cast function maps a possibly null object to an Optional that holds the cast entity
     * only when isKindOf matches the class; null or other kinds give an empty Optional, which
     * getBlockTableEntities drops.
     */
    public static final Function<OdDbObject, Optional<OdDbBlockReference>> BLOCK_REFERENCE_FUNCTION = odDbObject -> Optional.ofNullable(odDbObject).filter(dbObj -> dbObj.isKindOf(OdDbBlockReference.desc())).map(OdDbBlockReference::cast);
    public static final Function<OdDbObject, Optional<OdDbLine>> OD_DB_LINE_FUNCTION = odDbObject -> Optional.ofNullable(odDbObject).filter(dbObj -> dbObj.isKindOf(OdDbLine.desc())).map(OdDbLine::cast);
    public static final Function<OdDbObject,Optional<OdDb3dPolyline>> OD_DB3D_POLYLINE_FUNCTION = odDbObject -> Optional.ofNullable(odDbObject).filter(dbObj -> dbObj.isKindOf(OdDb3dPolyline.desc())).map(OdDb3dPolyline::cast);
    public static final Function<OdDbObject, Optional<OdDbMText>> OD_DB_MTEXT_FUNCTION = odDbObject -> Optional.ofNullable(odDbObject).filter(dbObj -> dbObj.isKindOf(OdDbMText.desc())).map(OdDbMText::cast);
    /**
     * Accepts either MText or lines and casts both to the shared entity type, so one list can hold
     * both kinds.
     */
    public static final Function<OdDbObject, Optional<OdDbEntity>> OD_DB_LINES_AND_MTEXT_FUNCTION = odDbObject -> Optional.ofNullable(odDbObject).filter(dbObj -> dbObj.isKindOf(OdDbMText.desc()) || dbObj.isKindOf(OdDbLine.desc())).map(OdDbEntity::cast);

    /**
     * Fills a fresh id array with the ids of block references that point at this record; the
     * record counts as unreferenced when the array stays empty.
     */
    public static boolean isUnReferenced(OdDbBlockTableRecord odDbBlockTableRecord) {
        OdDbObjectIdArray odDbObjectIdArray = new OdDbObjectIdArray();
        odDbBlockTableRecord.getBlockReferenceIds(odDbObjectIdArray);
        return odDbObjectIdArray.size() == 0L;
    }

    /**
     * The array is sized from the collection, so a handle that resolves to no record gives an
     * empty array, not null.
     */
    public static OdDbLine[] getOdDbLines(OdDbDatabase odaDatabase, OdDbHandle odDbHandle, OpenMode openMode) {
        Collection<OdDbLine> odDbLines = getOdDbLinesCollection(odaDatabase, odDbHandle, openMode);
        return odDbLines.toArray(new OdDbLine[odDbLines.size()]);
    }

    public static Collection<OdDbEntity> getOdDbLinesAndMTextCollection(OdDbDatabase odaDatabase, OdDbHandle odDbHandle, OpenMode openMode) {
        return getBlockTableEntities(odaDatabase, odDbHandle, openMode, OD_DB_LINES_AND_MTEXT_FUNCTION);
    }

    public static Collection<OdDbLine> getOdDbLinesCollection(OdDbDatabase odaDatabase, OdDbHandle odDbHandle, OpenMode openMode) {
        return getBlockTableEntities(odaDatabase, odDbHandle, openMode, OD_DB_LINE_FUNCTION);
    }

    /**
     * Takes the first 3D polyline in iteration order from the record behind the handle; null when
     * the handle yields no record or the record holds none.
     */
    public static OdDb3dPolyline getOdDb3dPolyline(OdDbDatabase odaDatabase, OdDbHandle odDbHandle, OpenMode openMode) {
        return getBlockTableEntities(odaDatabase, odDbHandle, openMode, OD_DB3D_POLYLINE_FUNCTION).stream().findFirst().orElse(null);
    }

    /**
     * When the handle does not lead through a block reference to a record, the immutable empty
     * list from Collections is returned, so callers must not add to the result.
     */
    public static <T extends OdDbEntity> Collection<T> getBlockTableEntities(OdDbDatabase odaDatabase, OdDbHandle odDbHandle, OpenMode openMode, Function<OdDbObject, Optional<T>> castFunction) {
        OdDbBlockTableRecord blockTableRecord = getBlockTableRecord(odaDatabase, odDbHandle, openMode);
        if (Objects.nonNull(blockTableRecord)) {
            return getBlockTableEntities(blockTableRecord, openMode, castFunction);
        }

        return Collections.emptyList();
    }

    /**
     * Walks the record's entities in iteration order, skips erased ids, and keeps those for which
     * the cast function gives a present value; the returned list is mutable and may be empty.
     */
    public static <T extends OdDbEntity> List<T> getBlockTableEntities(OdDbBlockTableRecord blockTableRecord, OpenMode openMode, Function<OdDbObject, Optional<T>> castFunction) {
        List<T> odDbEntities = new ArrayList<>(2);
        OdDbObjectIterator odDbObjectIterator = blockTableRecord.newIterator();
        for (odDbObjectIterator.start(); !odDbObjectIterator.done(); odDbObjectIterator.step()) {
            OdDbObjectId odDbObjectId = odDbObjectIterator.objectId();
            if (!odDbObjectId.isErased()) {
                OdDbObject odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForWrite);
                castFunction.apply(odDbObject).ifPresent(odDbEntities::add);
            }
        }
        return odDbEntities;
    }

    /**
     * Collects every non-null entity id of the record, erased ones skipped.
     */
    public static OdDbObjectIdArray getOdDbBlockTableRecordEntities(OdDbBlockTableRecord odDbBlockTableRecord) {
        OdDbObjectIdArray odDbObjectIdArray = new OdDbObjectIdArray();
        // The array is always freshly created, so an empty record yields an empty, non-null array.
        OdDbObjectIterator odDbObjectIterator = odDbBlockTableRecord.newIterator();
        for (odDbObjectIterator.start(); !odDbObjectIterator.done(); odDbObjectIterator.step()) {
            OdDbObjectId odDbObjectId = odDbObjectIterator.objectId();
            if (!odDbObjectId.isNull()) {
                odDbObjectIdArray.add(odDbObjectId);
            }
        }
        return odDbObjectIdArray;
    }

    /**
     * The model space record is opened through safeOpenObject in the caller's mode, then cast.
     */
    public static OdDbBlockTableRecord getModelSpaceBlockTableRecord(OdDbDatabase odDbDatabase, OpenMode openMode) {
        OdDbObjectId odDbObjectId = odDbDatabase.getModelSpaceId();
        OdDbObject odDbObject = odDbObjectId.safeOpenObject(openMode);
        return OdDbBlockTableRecord.cast(odDbObject);
    }

    /**
     * Null database or handle, a handle that names no object or an erased one, or an object that
     * is not a block reference all give null.
     */
    public static OdDbBlockTableRecord getBlockTableRecord(OdDbDatabase odDbDatabase, OdDbHandle odDbHandle, OpenMode openMode) {
        if (Objects.nonNull(odDbDatabase) && Objects.nonNull(odDbHandle)) {
            OdDbObjectId odDbObjectId = odDbDatabase.getOdDbObjectId(odDbHandle);
            // Only a valid id is opened; the opened object then goes to the object overload, which
            // checks that it is an unerased block reference.
            if (odDbObjectId.isValid()) {
                OdDbObject odDbObject = odDbObjectId.safeOpenObject(openMode);
                return getBlockTableRecord(odDbObject, openMode);
            }
        }

        return null;
    }

    /**
     * Follows a block reference to the record it instantiates; null for a null, erased or
     * non-reference object, and for a reference whose target record id is erased.
     */
    public static OdDbBlockTableRecord getBlockTableRecord(OdDbObject odDbObject, OpenMode openMode) {
        if (Optional.ofNullable(odDbObject).filter(object -> !object.isErased() && object.isKindOf(OdDbBlockReference.desc())).isPresent()) {
            OdDbBlockReference odDbBlockReference = OdDbBlockReference.cast(odDbObject);
            OdDbObjectId odDbObjectId = odDbBlockReference.blockTableRecord();
            if (!odDbObjectId.isErased()) {
                odDbObject = odDbObjectId.safeOpenObject(openMode);
                return OdDbBlockTableRecord.cast(odDbObject);
            }
        }
        return null;
    }

    /**
     * Derives the copy name from the source record and the layer, then returns the record stored
     * under that name, building and filling it only when no such record exists yet.
     */
    public static OdDbBlockTableRecord cloneOdDbBlockTableRecord(OdDbBlockTableRecord blockTableRecordOrigin, OdDbObjectId layerObjectId, OdCmColor odCmColor, Integer javaLineWidth) {
        String blockTableRecordName = createClonedBlockTableRecordName(blockTableRecordOrigin, layerObjectId);
        return copyOdDbBlockTableRecord(blockTableRecordOrigin, blockTableRecordName, layerObjectId, odCmColor, javaLineWidth);
    }

    public static String createClonedBlockTableRecordName(OdDbBlockTableRecord blockTableRecordOrigin, OdDbObjectId layerObjectId) {
        // Example: record "Door" and layer "L1" give "Door#L1"; a source named "*D" gives "*D#L1",
        // which the pattern turns into "xD#L1".
        String blockTableRecordName = String.format("%s#%s", blockTableRecordOrigin.getName(), OdaLayerUtil.getLayerName(layerObjectId));
        return INVALID_LEADING_PATTERN.matcher(blockTableRecordName).replaceFirst("x");
    }

    public static OdDbBlockTableRecord copyOdDbBlockTableRecord(OdDbBlockTableRecord blockTableRecordOrigin, String blockTableRecordName, OdDbObjectId layerObjectId, OdCmColor odCmColor, Integer javaLineWidth) {
        OdDbDatabase odDbDatabase = blockTableRecordOrigin.database();
        // A record already stored under this name is returned as found, without applying layer,
        // colour or line weight again.
        OdDbBlockTableRecord blockTableRecordCopy = getOdDbBlockTableRecordByName(odDbDatabase, blockTableRecordName, OpenMode.kForRead);
        if (Objects.isNull(blockTableRecordCopy)) {
            // A null width stays null; any other value is converted with
            // OdaLineWidth.cnvToOdaLineWeight before it is applied to the new record's entities.
            Integer odaLineWidth = Optional.ofNullable(javaLineWidth).map(OdaLineWidth::cnvToOdaLineWeight).orElse(null);
            blockTableRecordCopy = createCopyOfOdDbBlockTableRecord(blockTableRecordOrigin, blockTableRecordName, layerObjectId);
            OdDbBlockReferenceUtil.setOdaEntitiesAttributes(blockTableRecordCopy, layerObjectId, odCmColor, odaLineWidth);
        }
        return blockTableRecordCopy;
    }

    public static OdDbBlockTableRecord createCopyOfOdDbBlockTableRecord(OdDbBlockTableRecord blockTableRecordOrigin, String blockTableRecordName, OdDbObjectId layerObjectId) {
        // The new record goes into the source's own database; its base point is copied from the
        // source before the entities are cloned into it.
        OdDbBlockTableRecord blockTableRecordCopy = createOdDbBlockTableRecord(blockTableRecordOrigin.database(), blockTableRecordName);
        blockTableRecordCopy.setOrigin(blockTableRecordOrigin.origin());
        cloneOdDbEntities(blockTableRecordOrigin, blockTableRecordCopy, layerObjectId);
        return blockTableRecordCopy;
    }

    /**
     * The name is set before the record is added to the block table, which is opened for write;
     * the record is then reopened for write by its new id so entities can be appended.
     */
    public static OdDbBlockTableRecord createOdDbBlockTableRecord(OdDbDatabase odDbDatabase, String blockTableRecordName) {
        OdDbBlockTableRecord odDbBlockTableRecord = OdDbBlockTableRecord.createObject();
        OdDbBlockTable odDbBlockTable = getOdDbBlockTable(odDbDatabase, OpenMode.kForWrite);
        odDbBlockTableRecord.setName(blockTableRecordName);
        OdDbObjectId odDbObjectId = odDbBlockTable.add(odDbBlockTableRecord);
        return OdDbBlockTableRecord.cast(odDbObjectId.safeOpenObject(OpenMode.kForWrite));
    }

    /**
     * Every origin entity is copied, erased ones skipped, and appended to the copy in iteration
     * order.
     */
    public static void cloneOdDbEntities(OdDbBlockTableRecord blockTableRecordOrigin, OdDbBlockTableRecord blockTableRecordCopy, OdDbObjectId layerObjectId) {
        OdDbObjectId odDbObjectIdOrigin;
        OdDbObject odDbObjectOrigin;
        OdDbObject odDbObjectClone;
        OdDbObjectIterator odDbObjectIterator = blockTableRecordOrigin.newIterator();
        for (odDbObjectIterator.start(); !odDbObjectIterator.done(); odDbObjectIterator.step()) {
            odDbObjectIdOrigin = odDbObjectIterator.objectId();
            // Source entities are opened for read only; the clone, not the source, is what gets
            // appended to the copy.
            odDbObjectOrigin = odDbObjectIdOrigin.openObject(OpenMode.kForRead);
            odDbObjectClone = cloneOdDbObject(odDbObjectOrigin, layerObjectId);
            blockTableRecordCopy.appendOdDbEntity(OdDbEntity.cast(odDbObjectClone));
        }
    }

    /**
     * Block references are copied through OdDbBlockReferenceUtil with the layer id; every other
     * kind is cloned directly, and the layer is not applied to it here.
     */
    public static OdDbObject cloneOdDbObject(OdDbObject odDbObjectOrigin, OdDbObjectId layerObjectId) {
        if (odDbObjectOrigin.isKindOf(OdDbBlockReference.desc())) {
            return OdDbBlockReferenceUtil.copyOdDbBlockReference(OdDbBlockReference.cast(odDbObjectOrigin), layerObjectId);
        } else {
            return OdDbObject.cast(odDbObjectOrigin.clone());
        }
    }

    /**
     * Null when the table holds no record with this name; otherwise the record is opened in the
     * given mode.
     */
    public static OdDbBlockTableRecord getOdDbBlockTableRecordByName(OdDbDatabase odDbDatabase, String blockTableRecordName, OpenMode openMode) {
        OdDbBlockTable odDbBlockTable = getOdDbBlockTable(odDbDatabase, openMode);
        if (odDbBlockTable.has(blockTableRecordName)) {
            OdDbObject odDbObject = odDbBlockTable.getAt(blockTableRecordName, openMode);
            return OdDbBlockTableRecord.cast(odDbObject);
        }
        return null;
    }

    /**
     * Opens the database's block table in the requested mode; adding a record needs write mode.
     */
    public static OdDbBlockTable getOdDbBlockTable(OdDbDatabase odDbDatabase, OpenMode openMode) {
        OdDbObjectId odDbObjectId = odDbDatabase.getBlockTableId();
        OdDbObject blockTableObject = odDbObjectId.safeOpenObject(openMode);
        return OdDbBlockTable.cast(blockTableObject);
    }

    /**
     * Resolves the handle to an id and opens it in the given mode, with no null or validity check
     * before the open.
     */
    public static OdDbObject getOdDbObjectFromHandle(OdDbDatabase odaDatabase, OdDbHandle odDbHandle, OpenMode openMode) {
        return odaDatabase.getOdDbObjectId(odDbHandle).safeOpenObject(openMode);
    }

    /**
     * Muss in einer MemoryTransaction aufgerufen werden!
     */
    public static List<OdDbBlockTableRecord> getOdDbBlockTableRecords(OdDbDatabase odDbDatabase, Predicate<OdDbBlockTableRecord> predicateOdDbBlockTableRecord) {
        OdDbBlockTableRecord odDbBlockTableRecord;
        // Runs before the block table is touched, so a call without a nested memory transaction
        // fails before anything is opened.
        validateMemoryTransaction();
        List<OdDbBlockTableRecord> odDbBlockTableRecords = new ArrayList<>(2);
        // The block table is opened for write; each record from the iterator is tested by the
        // predicate, and matches are kept in table order.
        OdDbBlockTable odDbBlockTable = OdDbBlockTableRecordUtil.getOdDbBlockTable(odDbDatabase, OpenMode.kForWrite);
        OdDbSymbolTableIterator odDbSymbolTableIterator = odDbBlockTable.newIterator();
        for (odDbSymbolTableIterator.start(); !odDbSymbolTableIterator.done(); odDbSymbolTableIterator.step()) {
            odDbBlockTableRecord = OdDbBlockTableRecord.cast(odDbSymbolTableIterator.getRecord());
            if (predicateOdDbBlockTableRecord.test(odDbBlockTableRecord)) {
                odDbBlockTableRecords.add(odDbBlockTableRecord);
            }
        }
        return odDbBlockTableRecords;
    }

    /**
     * The transaction counts as missing when the current one equals the main transaction from
     * TD_DbUtil, and a RuntimeException is then thrown.
     */
    private static void validateMemoryTransaction() {
        if(MemoryManager.GetMemoryManager().GetCurrentTransaction().equals(TD_DbUtil.getMainMemoryTransaction())) {
            throw new RuntimeException("Diese static Methode muss von einer MemoryTransaction umgeben sein " + OdDbBlockTableRecordUtil.class.getSimpleName() + ".getHighlightedAndSelected");
        }

    }
}
