/*
 * Static helpers that read and change the layer table of a drawing database: they list layers,
 * look them up by name, create them, switch their off and frozen flags, and erase chosen or unused
 * ones. Most lookups open the layer table afresh on each call and turn a name into an object id
 * with has and getAt before opening the record. The single-record setters write the flag and then
 * call OdGsModelNotification with the record. Removing unused layers first collects handles of
 * layers no entity names, then erases them one by one. Some public methods catch every Throwable
 * and log it through OdErrorLogger instead of passing it on.
 */
package de.daldavik.oda.core.db.util;

import com.opendesign.core.OdCmEntityColor;
import com.opendesign.core.OdDbHandle;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLayerTable;
import com.opendesign.td.OdDbLayerTableRecord;
import com.opendesign.td.OdDbLinetypeTable;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbSymbolTableIterator;
import com.opendesign.td.OdDbSymbolTableRecord;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.exception.OdErrorLogger;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class OdaLayerUtil {

    /**
     * Name of the layer that deleteUnusedLayers always keeps.
     */
    public static final String DEFAULT_LAYER = "0";
    /**
     * Linetype given to layers made by createLayerIdIfNeeded.
     */
    public static final String DEFAULT_LINE_TYPE = "CONTINUOUS";

    private OdaLayerUtil() {
        super();
    }

    /**
     * The items are built inside one transaction, but they hold only the database, the name and
     * the off flag, so they stay usable after it closes.
     */
    public static List<OdaLayerData> getOdaLayerDataList(OdDbDatabase odDbDatabase) {
        List<OdaLayerData> odaLayerDataList = new ArrayList<OdaLayerData>(2);
        try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            OdDbLayerTable odDbLayerTable = OdDbLayerTable.cast(odDbDatabase.getLayerTableId().safeOpenObject(OpenMode.kForRead));
            OdDbSymbolTableIterator odDbSymbolTableIterator = odDbLayerTable.newIterator();
            for (odDbSymbolTableIterator.start(); !odDbSymbolTableIterator.done(); odDbSymbolTableIterator.step()) {
                OdDbLayerTableRecord odDbLayerTableRecord = OdDbLayerTableRecord.cast(odDbSymbolTableIterator.getRecordId().safeOpenObject(OpenMode.kForRead));
                // Layers whose name contains ".dxf" or ".dwg" anywhere are left out of the list.
                if (!odDbLayerTableRecord.getName().contains(".dxf") && !odDbLayerTableRecord.getName().contains(".dwg")) {
                    // The hidden flag starts from the off state alone, so a layer that is frozen
                    // but not off starts visible.
                    OdaLayerData odaLayerData = new OdaLayerData(odDbDatabase, odDbLayerTableRecord.getName(), odDbLayerTableRecord.isOff());
                    odaLayerDataList.add(odaLayerData);
                }
            }
        } catch (Throwable ex) {
            OdErrorLogger.logThrowable(ex);
        }
        // Sorting happens after the try, so even after a logged failure the layers read so far are
        // returned, ordered without regard to case: "b", "A", "0" become "0", "A", "b".
        return odaLayerDataList.stream().sorted((d1, d2) -> String.CASE_INSENSITIVE_ORDER.compare(d1.getLayerName(), d2.getLayerName())).collect(Collectors.toList());
    }

    /**
     * Returns null for a null id, an id whose isNull is true, or an object that is not a layer
     * record, so callers must check the result.
     */
    public static String getLayerName(OdDbObjectId layerOdDbObjectId) {
        if (Objects.nonNull(layerOdDbObjectId) && !layerOdDbObjectId.isNull()) {
            OdDbObject odDbObject = layerOdDbObjectId.safeOpenObject(OpenMode.kForRead);
            if (odDbObject.isKindOf(OdDbLayerTableRecord.desc())) {
                OdDbLayerTableRecord odDbLayerTableRecord = OdDbLayerTableRecord.cast(odDbObject);
                return odDbLayerTableRecord.getName();
            }
        }
        return null;
    }

    public static OdDbObjectId createLayerIdIfNeeded(OdDbDatabase db, String layerName) {
        // The table is opened for write even when the layer already exists.
        OdDbLayerTable odDbLayerTable = OdDbLayerTable.cast(db.getLayerTableId().safeOpenObject(OpenMode.kForWrite));
        if (odDbLayerTable.has(layerName)) {
            return odDbLayerTable.getAt(layerName);
        }
        // A new layer gets the continuous linetype.
        return OdaLayerUtil.addLayer(db, layerName, OdaLayerUtil.DEFAULT_LINE_TYPE);
    }

    public static OdDbObjectId addLayer(OdDbDatabase db, String layerName, String lineTypeName) {
        OdDbLayerTable layers = OdDbLayerTable.cast(db.getLayerTableId().safeOpenObject(OpenMode.kForWrite));
        // A null name becomes the literal name "null", as in getLayerObjectId, so a layer created
        // for null is found again by a null lookup.
        if (layerName == null) {
            layerName = "null";
        }
        if (layers.has(layerName)) {
            // For an existing name this goes through createLayerIdIfNeeded, which finds the name
            // and returns its id, so the two methods don't call each other again.
            return OdaLayerUtil.createLayerIdIfNeeded(db, layerName);
        }

        OdDbLayerTableRecord odDbLayerTableRecord = OdDbLayerTableRecord.createObject();
        odDbLayerTableRecord.setName(layerName);
        // A new layer starts switched on.
        odDbLayerTableRecord.setIsOff(false);

        OdDbLinetypeTable odDbLinetypeTable = OdDbLinetypeTable.cast(db.getLinetypeTableId().safeOpenObject(OpenMode.kForRead));
        // The linetype id is looked up by name in the linetype table.
        OdDbObjectId linetypeId = odDbLinetypeTable.getAt(lineTypeName);
        odDbLayerTableRecord.setLinetypeObjectId(linetypeId);

        // Color method kNone is set on the record's color before the record is added.
        odDbLayerTableRecord.color().setColorMethod(OdCmEntityColor.Items_ColorMethod.kNone);

        // Adding the record to the table gives the id returned to the caller.
        return layers.add(odDbLayerTableRecord);
    }

    public static boolean getIsOff(OdDbDatabase odDbDatabase, String layerName) {
        OdDbLayerTableRecord odDbLayerTableRecord;
        // A missing layer gives a null id and so false, the same answer as for a layer that is on.
        OdDbObjectId odDbObjectId = OdaLayerUtil.getLayerObjectId(odDbDatabase, layerName);
        if (Objects.nonNull(odDbObjectId)) {
            OdDbObject odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForRead);
            odDbLayerTableRecord = OdDbLayerTableRecord.cast(odDbObject);
            return odDbLayerTableRecord.isOff();
        }
        return false;
    }

    public static boolean setIsOff(OdDbDatabase odDbDatabase, String layerName, boolean isOff) {
        OdDbLayerTableRecord odDbLayerTableRecord;
        OdDbObjectId odDbObjectId = OdaLayerUtil.getLayerObjectId(odDbDatabase, layerName);
        if (Objects.nonNull(odDbObjectId)) {
            OdDbObject odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForWrite);
            odDbLayerTableRecord = OdDbLayerTableRecord.cast(odDbObject);
            // Writes only when the flag differs, and the result tells whether a change was made;
            // asking to turn off a layer that is already off returns false and sends no
            // notification.
            if (odDbLayerTableRecord.isOff() != isOff) {
                OdaLayerUtil.setIsOff(odDbLayerTableRecord, isOff);
                return true;
            }
        }
        return false;
    }

    /**
     * The record must be opened for write; the flag is set first, then OdGsModelNotification is
     * called with the record.
     */
    public static void setIsOff(OdDbLayerTableRecord odDbLayerTableRecord, boolean isOff) {
        odDbLayerTableRecord.setIsOff(isOff);
        // now modifications in the database and in the views can take place
        // (the recreation of the entities in the views)
        OdGsModelNotification.invalidateOdGsModel(odDbLayerTableRecord, false);
    }

    public static boolean getIsFrozen(OdDbDatabase odDbDatabase, String layerName) {
        OdDbLayerTableRecord odDbLayerTableRecord;
        OdDbObjectId odDbObjectId = OdaLayerUtil.getLayerObjectId(odDbDatabase, layerName);
        if (Objects.nonNull(odDbObjectId)) {
            OdDbObject odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForRead);
            odDbLayerTableRecord = OdDbLayerTableRecord.cast(odDbObject);
            return odDbLayerTableRecord.isFrozen();
        }
        return false;
    }

    /**
     * Unlike setIsOff by name, this returns nothing; a missing layer or an unchanged flag leaves
     * the database as it is.
     */
    public static void setIsFrozen(OdDbDatabase odDbDatabase, String layerName, boolean isFrozen) {
        OdDbLayerTableRecord odDbLayerTableRecord;
        OdDbObjectId odDbObjectId = OdaLayerUtil.getLayerObjectId(odDbDatabase, layerName);
        if (Objects.nonNull(odDbObjectId)) {
            OdDbObject odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForWrite);
            odDbLayerTableRecord = OdDbLayerTableRecord.cast(odDbObject);
            if (odDbLayerTableRecord.isFrozen() != isFrozen) {
                setIsFrozen(odDbLayerTableRecord, isFrozen);
            }
        }
    }

    /**
     * Same order as setIsOff: the frozen flag is written, then OdGsModelNotification is called
     * with the record.
     */
    public static void setIsFrozen(OdDbLayerTableRecord odDbLayerTableRecord, boolean isFrozen) {
        odDbLayerTableRecord.setIsFrozen(isFrozen);
        // now modifications in the database and in the views can take place
        // (the recreation of the entities in the views)
        OdGsModelNotification.invalidateOdGsModel(odDbLayerTableRecord, false);
    }

    /**
     * freeze the off-layer
     * @param odDbDatabase
     * @return the LayerTableRecords of the off-layers
     */
    public static List<OdDbLayerTableRecord> freezeOffLayers(OdDbDatabase odDbDatabase) {
        List<OdDbLayerTableRecord> frozenLayers = new ArrayList<OdDbLayerTableRecord>(2);
        OdDbLayerTable odDbLayerTable = OdDbLayerTable.cast(odDbDatabase.getLayerTableId().safeOpenObject(OpenMode.kForWrite));

        // we freeze all invisible layers in order to improve the performance
        OdDbSymbolTableIterator odDbSymbolTableIterator = odDbLayerTable.newIterator();
        // Only layers that are off and not yet frozen are frozen and collected, so the list holds
        // exactly what this call changed. Unlike setIsFrozen, no notification is sent here.
        for (odDbSymbolTableIterator.start(); !odDbSymbolTableIterator.done(); odDbSymbolTableIterator.step()) {
            OdDbLayerTableRecord odDbLayerTableRecord = OdDbLayerTableRecord.cast(odDbSymbolTableIterator.getRecordId().safeOpenObject(OpenMode.kForWrite));
            if (odDbLayerTableRecord.isOff() && !odDbLayerTableRecord.isFrozen()) {
                odDbLayerTableRecord.setIsFrozen(true);
                frozenLayers.add(odDbLayerTableRecord);
            }
        }

        return frozenLayers;
    }

    /**
     * unfreeze the LayerTableRecords
     * @param odDbDatabase
     * @param frozenLayers
     */
    public static void unFreezeLayers(OdDbDatabase odDbDatabase, List<OdDbLayerTableRecord> frozenLayers) {
        // Takes the list from freezeOffLayers and writes each record in it directly, with no new
        // lookup and no notification, so layers frozen before that call stay frozen.
        frozenLayers.stream().forEach(layer -> layer.setIsFrozen(false));
    }

    public static OdDbObjectId getLayerObjectId(OdDbDatabase odDbDatabase, String layerName) {
        // Returns null, not a null object id, when the name is absent; callers in this class test
        // it with Objects.nonNull.
        OdDbLayerTable odDbLayerTable = OdaLayerUtil.getOdDbLayerTable(odDbDatabase, OpenMode.kForRead);
        if (layerName == null) {
            layerName = "null";
        }
        if (odDbLayerTable.has(layerName) == false) {
            return null;
        }
        return odDbLayerTable.getAt(layerName);
    }

    public static Optional<OdDbLayerTableRecord> getOdDbLayerTableRecord(OdDbDatabase odaDatabase, String layerName, OpenMode openMode) {
        OdDbLayerTableRecord odDbLayerTableRecord = null;
        OdDbLayerTable odDbLayerTable = OdaLayerUtil.getOdDbLayerTable(odaDatabase, OpenMode.kForRead);
        // No has check comes first: the getAt result is tested for null and for isNull, and either
        // case yields an empty Optional. Otherwise the record is opened with the caller's mode
        // while the table stays opened for read.
        OdDbObjectId odDbObjectId = odDbLayerTable.getAt(layerName);

        if (Objects.nonNull(odDbObjectId) && !odDbObjectId.isNull()) {
            odDbLayerTableRecord = OdDbLayerTableRecord.cast(odDbObjectId.safeOpenObject(openMode));
        }

        return Optional.ofNullable(odDbLayerTableRecord);
    }

    /**
     * delete the given layers
     * @param odaDatabase
     * @param layers
     */
    public static void deleteOdDbLayers(OdDbDatabase odaDatabase, List<String> layers) {

        // All erasures run inside one transaction; names not in the table, null ids and records
        // already erased are skipped, and the first exception ends the loop and is logged, not
        // rethrown.
        try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            OdDbLayerTableRecord odDbLayerTableRecord = null;
            OdDbLayerTable odDbLayerTable = OdDbLayerTable.cast(odaDatabase.getLayerTableId().safeOpenObject(OpenMode.kForWrite));
            for (String layerName : layers) {
                if (odDbLayerTable.has(layerName)) {
                    OdDbObjectId odDbObjectId = odDbLayerTable.getAt(layerName);
                    if (!odDbObjectId.isNull()) {
                        odDbLayerTableRecord = OdDbLayerTableRecord.cast(odDbObjectId.safeOpenObject(OpenMode.kForWrite));
                        if (!odDbLayerTableRecord.isErased()) {
                            odDbLayerTableRecord.erase();
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            OdErrorLogger.logThrowable(ex);

        }
    }

    public static OdDbLayerTable getOdDbLayerTable(OdDbDatabase odDbDatabase, OpenMode openMode) {
        return OdDbLayerTable.cast(odDbDatabase.getLayerTableId().safeOpenObject(openMode));
    }

    public static List<String> getLayerNames(OdDbDatabase odaDatabase) {
        List<String> layerNames = new ArrayList<String>(2);
        // Names come back in table order, unsorted, and no transaction is opened here.
        OdDbLayerTable layerTable = OdDbLayerTable.cast(odaDatabase.getLayerTableId().safeOpenObject());
        OdDbSymbolTableIterator symbolTableIterator = layerTable.newIterator();
        symbolTableIterator.start();
        while (!symbolTableIterator.done()) {
            OdDbLayerTableRecord record = OdDbLayerTableRecord.cast(symbolTableIterator.getRecordId().safeOpenObject(OpenMode.kForWrite));
            layerNames.add(record.getName());
            symbolTableIterator.step();
        }
        return layerNames;
    }

    /**
     * delete the layers no drawing entity uses (layer "0" is always kept)
     * @param odDbDatabase
     */
    public static void deleteUnusedLayers(OdDbDatabase odDbDatabase) {
        // There is no catch here, so a failure closes the transaction and reaches the caller.
        try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            // obtain the layers the drawing entities use
            OdDbEntities odDbEntities = new OdDbEntities(odDbDatabase, OpenMode.kForRead);
            List<String> usedLayers = odDbEntities.getUsedLayerNames();

            // obtain all layers
            OdDbLayerTable odDbLayerTable = OdDbLayerTable.cast(odDbDatabase.getLayerTableId().safeOpenObject(OpenMode.kForWrite));

            // Layer "0" is added to the used names so it is never among the handles to erase, even
            // when no entity lies on it.
            usedLayers.add(DEFAULT_LAYER);

            // Handles are collected in full before any erasure, so the table iterator is not
            // walked while records are being erased.
            OdaLayerUtil.deleteLayers(odDbDatabase, odDbLayerTable, OdaLayerUtil.getUnUsedLayerHandles(odDbLayerTable, usedLayers));
        }
    }

    public static List<OdDbHandle> getUnUsedLayerHandles(OdDbLayerTable odDbLayerTable, List<String> usedLayerNames) {
        OdDbHandle odDbHandle;
        List<OdDbHandle> layerHandles = new ArrayList<OdDbHandle>(2);
        OdDbSymbolTableIterator odDbSymbolTableIterator = odDbLayerTable.newIterator();
        // Erased records are skipped, so the result holds no handles of layers already erased.
        for (odDbSymbolTableIterator.start(true, true); !odDbSymbolTableIterator.done(); odDbSymbolTableIterator.step(true, true)) {
            OdDbSymbolTableRecord odDbSymbolTableRecord = odDbSymbolTableIterator.getRecord(OpenMode.kForRead);
            // Names are compared exactly, so a layer whose name differs only in case from a used
            // name counts as unused.
            if (!usedLayerNames.contains(odDbSymbolTableRecord.getName())) {
                // Handles, not opened records, are returned; deleteLayers turns them back into
                // ids.
                odDbHandle = odDbSymbolTableRecord.getDbHandle();
                layerHandles.add(odDbHandle);
            }
        }
        return layerHandles;
    }

    /**
     * delete the unused layers from the database
     * @param odDbDatabase
     * @param odDbLayerTable
     * @param layerHandles
     */
    public static void deleteLayers(OdDbDatabase odDbDatabase, OdDbLayerTable odDbLayerTable, List<OdDbHandle> layerHandles) {
        // An empty list leaves the database untouched.
        if (layerHandles.size() > 0) {
            // Handles that map to no id or to a null id are skipped.
            layerHandles.stream().map(odDbDatabase::getOdDbObjectId).filter(layerObjectId -> Objects.nonNull(layerObjectId) && !layerObjectId.isNull()).forEach(layerObjectId -> {
                OdDbObject odDbObject = layerObjectId.safeOpenObject(OpenMode.kForWrite);
                // Each object is erased before OdGsModelNotification.onErased is called with it
                // and the table.
                odDbObject.erase();

                // now modifications in the database and in the views can take place
                // (the recreation of the entities in the views)
                OdGsModelNotification.onErased(odDbObject, odDbLayerTable);
            });
        }
    }
}
