/*
 * Creates, places, copies and restyles block references in an ODA drawing database. Most creation
 * paths go through addOdDbBlockReference, which opens model space for write and calls
 * createOdDbBlockReference to append a default-initialized reference that points at a given block
 * definition and carries its X and Y scale. The public wrappers then reopen the new object for
 * write to set layer, rotation, position and visibility. Copying clones the referenced definition
 * under a derived name and reuses an existing clone of that name. The attribute setters walk a
 * definition's entities and recurse into nested block references.
 */
package de.daldavik.oda.core.db.util;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeScale3d;
import com.opendesign.core.OdGsCache;
import com.opendesign.td.OdCmColor;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbObjectIdArray;
import com.opendesign.td.OdDbObjectIterator;
import com.opendesign.td.OpenMode;
import com.opendesign.td.Visibility;

import java.util.Objects;
import java.util.Optional;

import javax.vecmath.Point3d;

public class OdDbBlockReferenceUtil {

    private OdDbBlockReferenceUtil() {

    }

    /**
     * Returns null when the referenced definition's id is erased; otherwise it opens the
     * definition in the requested mode and casts it.
     */
    public static OdDbBlockTableRecord getOdDbBlockTableRecord(OdDbBlockReference odDbBlockReference, OpenMode openMode) {
        OdDbObjectId odDbObjectId = odDbBlockReference.blockTableRecord();
        if (!odDbObjectId.isErased()) {
            OdDbObject odDbObject = odDbObjectId.safeOpenObject(openMode);
            return OdDbBlockTableRecord.cast(odDbObject);
        } else {
            return null;
        }
    }

    /**
     * Appends to model space of the definition's own database with a zero Point3d as scale; since
     * (0, 0) counts as unset, the default scale is kept. The new id is then reopened for write to
     * return the object.
     */
    public static OdDbBlockReference createOdDbBlockReference(OdDbBlockTableRecord odDbBlockTableRecord) {
        OdDbDatabase odDbDatabase = odDbBlockTableRecord.database();
        final OdDbObjectId odDbObjectId = addOdDbBlockReference(
                odDbDatabase, odDbBlockTableRecord, new Point3d());
        return OdDbBlockReference.cast(odDbObjectId.safeOpenObject(OpenMode.kForWrite));
    }

    /**
     * The layer is set only when an id is given, through the single-argument setLayer, and
     * visibility is always written; the handle of the new reference is returned.
     */
    public static OdDbHandle addOdDbBlockReference(
            OdDbDatabase odaDatabase,
            OdDbBlockTableRecord symbolBlockTableRecord,
            OdDbObjectId layerObjectId,
            boolean isVisible,
            Point3d scale
    ) {
        final OdDbObjectId odDbObjectId = addOdDbBlockReference(odaDatabase, symbolBlockTableRecord, scale);
        final OdDbBlockReference odDbBlockReference = OdDbBlockReference.cast(odDbObjectId.safeOpenObject(OpenMode.kForWrite));
        Optional.ofNullable(layerObjectId)
                .ifPresent(odDbBlockReference::setLayer);
        odDbBlockReference.setVisibility(
                getVisibility(isVisible));
        return odDbBlockReference.getDbHandle();
    }

    /**
     * Besides layer and visibility, this also applies rotation and then position through transform
     * before visibility is written.
     */
    public static OdDbHandle addBlockTableRecordAndTransform(
            OdDbDatabase odDbDatabase,
            OdDbBlockTableRecord symbolBlockTableRecord,
            OdDbObjectId layerObjectId,
            boolean isVisible,
            Point3d scale,
            Point3d position, double anrad
    ) {
        final OdDbObjectId dbObjectId = addOdDbBlockReference(odDbDatabase, symbolBlockTableRecord, scale);
        final OdDbBlockReference odDbBlockReference = OdDbBlockReference.cast(dbObjectId.safeOpenObject(OpenMode.kForWrite));
        if (Objects.nonNull(layerObjectId)) {
            odDbBlockReference.setLayer(layerObjectId, true);
        }
        transform(odDbBlockReference, position, anrad);
        odDbBlockReference.setVisibility(
                getVisibility(isVisible));

        return odDbBlockReference.getDbHandle();
    }

    /**
     * Takes the same steps as addBlockTableRecordAndTransform but returns the object id instead of
     * the handle.
     */
    public static OdDbObjectId addOdDbReferenceDrawingToDatabase(
            OdDbDatabase odDbDatabase,
            OdDbBlockTableRecord blockTableRecord,
            OdDbObjectId layerObjectId,
            boolean isVisible,
            Point3d scale,
            Point3d translationPoint3d, double anrad
    ) {

        final OdDbObjectId odDbObjectId = addOdDbBlockReference(odDbDatabase, blockTableRecord, scale);
        final OdDbBlockReference odDbBlockReference = OdDbBlockReference.cast(odDbObjectId.safeOpenObject(OpenMode.kForWrite));
        if (Objects.nonNull(layerObjectId)) {
            odDbBlockReference.setLayer(layerObjectId, true);
        }
        transformReference(odDbBlockReference, translationPoint3d, anrad);
        odDbBlockReference.setVisibility(
                getVisibility(isVisible));

        return odDbBlockReference.objectId();
    }

    public static Visibility getVisibility(boolean isVisible) {
        if (isVisible) {
            return Visibility.kVisible;
        } else {
            return Visibility.kInvisible;
        }
    }

    /**
     * Returns null when no definition is given. Unlike the other wrappers it never writes
     * visibility, so the reference keeps its database default.
     */
    public static OdDbHandle addOdDbSelectEntity(
            OdDbDatabase odDbDatabase,
            OdDbBlockTableRecord blockTableRecord,
            OdDbObjectId layerObjectId,
            Point3d translationPoint3d, double anrad, Point3d scale3d, OdGsCache cache
    ) {
        if (Objects.nonNull(blockTableRecord)) {
            final OdDbObjectId insertEntityId
                    = addOdDbBlockReference(odDbDatabase, blockTableRecord, scale3d);
            final OdDbBlockReference odDbBlockReference = OdDbBlockReference.cast(insertEntityId.safeOpenObject(OpenMode.kForWrite));
            if (Objects.nonNull(layerObjectId)) {
                odDbBlockReference.setLayer(layerObjectId, true);
            }
            transform(odDbBlockReference, translationPoint3d, anrad);
            return odDbBlockReference.handle();
        }
        return null;
    }

    /**
     * Returns null without touching the database when the definition is null. scale must be
     * non-null; only its X and Y are passed on, so the Z scale stays 1.
     */
    public static OdDbObjectId addOdDbBlockReference(
            OdDbDatabase odDbDatabase,
            OdDbBlockTableRecord symbolBlockTableRecord,
            Point3d scale) {

        if (Objects.nonNull(symbolBlockTableRecord)) {
            final OdDbBlockTableRecord modelSpaceBlockTableRecord
                    = getModelSpaceBlockTableRecord(odDbDatabase, OpenMode.kForWrite);
            final OdDbObjectId symbolBlockTableRecordId = symbolBlockTableRecord.objectId();
            return createOdDbBlockReference(
                    modelSpaceBlockTableRecord,
                    symbolBlockTableRecordId,
                    scale.getX(),
                    scale.getY()
            );
        }
        return null;
    }

    /**
     * The copy takes position, rotation and scale factors from the origin and points at a cloned
     * definition built for layerObjectId. It is created with database defaults but is not appended
     * to any block table record here.
     */
    public static OdDbBlockReference copyOdDbBlockReference(OdDbBlockReference blockReferenceOrigin, OdDbObjectId layerObjectId) {
        final OdDbDatabase odDbDatabase = blockReferenceOrigin.database();

        final OdDbBlockTableRecord blockTableRecordCopy
                = OdDbBlockReferenceUtil.createCopyOfOdDbBlockTableRecord(blockReferenceOrigin, layerObjectId);
        final OdDbBlockReference blockReferenceCopy = createEmptyBlockReference(odDbDatabase);
        blockReferenceCopy.setPosition(blockReferenceOrigin.position());
        blockReferenceCopy.setRotation(blockReferenceOrigin.rotation());
        blockReferenceCopy.setScaleFactors(blockReferenceOrigin.scaleFactors());
        blockReferenceCopy.setBlockTableRecord(blockTableRecordCopy.objectId());

        return blockReferenceCopy;
    }

    /**
     * The clone name is derived from the original definition and the layer, so a second copy of
     * the same definition for the same layer finds the earlier clone by name and reuses it instead
     * of creating another.
     */
    public static OdDbBlockTableRecord createCopyOfOdDbBlockTableRecord(OdDbBlockReference blockReferenceOrigin, OdDbObjectId layerObjectId) {
        var blockTableRecordOrigin = OdDbBlockTableRecordUtil.getBlockTableRecord(blockReferenceOrigin, OpenMode.kForRead);
        var clonedBlockTableRecordName = OdDbBlockTableRecordUtil.createClonedBlockTableRecordName(blockTableRecordOrigin, layerObjectId);
        OdDbBlockTableRecord odDbBlockTableRecord = OdDbBlockTableRecordUtil.getOdDbBlockTableRecordByName(blockReferenceOrigin.database(), clonedBlockTableRecordName, OpenMode.kForRead);
        if (Objects.isNull(odDbBlockTableRecord)) {
            odDbBlockTableRecord = OdDbBlockTableRecordUtil.createCopyOfOdDbBlockTableRecord(blockTableRecordOrigin, clonedBlockTableRecordName, layerObjectId);
        }
        return odDbBlockTableRecord;
    }

    public static OdDbBlockTableRecord getModelSpaceBlockTableRecord(
            OdDbDatabase odDbDatabase, OpenMode openMode) {
        final OdDbObjectId modelSpaceId = odDbDatabase.getModelSpaceId();
        return OdDbBlockTableRecord.cast(modelSpaceId.safeOpenObject(openMode));
    }

    /**
     * The reference is appended to model space first, then pointed at its definition, and the
     * database's gsNode is passed with it to OdGsModelNotification.onAdded; the returned id comes
     * from the append.
     */
    public static OdDbObjectId createOdDbBlockReference(
            OdDbBlockTableRecord modelSpaceBlockTableRecord,
            OdDbObjectId symbolBlockTableRecordId,
            double xScale,
            double yScale) {
        final OdDbDatabase odDbDatabase = modelSpaceBlockTableRecord.database();
        final OdDbBlockReference odDbBlockReference = createEmptyBlockReference(odDbDatabase);
        final OdDbObjectId odDbObjectId = modelSpaceBlockTableRecord.appendOdDbEntity(odDbBlockReference);
        odDbBlockReference.setBlockTableRecord(symbolBlockTableRecordId);
        OdGsModelNotification.onAdded(odDbDatabase.gsNode(), odDbBlockReference);
        // Scale factors are written only when an axis differs from both 0 and 1. Zero is treated
        // as unset. For example, (2, 0) gives factors (2, 1, 1), while (0, 0) and (1, 1) keep the
        // defaults. Z is always 1.
        if ((xScale != 0.0d && xScale != 1.0d) || (yScale != 0.0d && yScale != 1.0d)) {
            odDbBlockReference.setScaleFactors(new OdGeScale3d(xScale == 0.0d ? 1d : xScale, yScale == 0.0d ? 1d : yScale, 1d));
        }
        return odDbObjectId;
    }

    /**
     * setDatabaseDefaults gives the new reference the default properties of the given database;
     * the object is not yet owned by any block table record.
     */
    public static OdDbBlockReference createEmptyBlockReference(OdDbDatabase odaDatabase) {
        final OdDbBlockReference blockReference = OdDbBlockReference.createObject();
        blockReference.setDatabaseDefaults(odaDatabase.database());
        return blockReference;
    }

    /**
     * Rotation is applied before position. Both steps skip writes that would change nothing; see
     * setRotation and setTranslation.
     */
    public static void transformReference(OdDbBlockReference blockReference, Point3d translationPoint3d, double anrad) {
        setRotation(blockReference, anrad);
        setTranslation(blockReference, translationPoint3d);
    }

    /**
     * Runs the same two steps, in the same order, as transformReference.
     */
    public static void transform(OdDbBlockReference blockReference, Point3d translationPoint3d, double anrad) {
        setRotation(blockReference, anrad);
        setTranslation(blockReference, translationPoint3d);
    }

    /**
     * The position attribute set the translation value of the block reference.
     */
    public static OdGePoint3d setTranslation(OdDbBlockReference blockReference, Point3d translationPoint3d) {
        // A null translation leaves the reference untouched and returns the origin (0, 0, 0).
        // Otherwise the position is written only when it is absent or different, and the requested
        // point is returned either way; for example, (5, 2, 0) on a reference already at (5, 2, 0)
        // writes nothing and returns (5, 2, 0).
        OdGePoint3d newPosition = new OdGePoint3d(0d, 0d, 0d);
        if (translationPoint3d != null) {
            OdGePoint3d position = blockReference.position();
            newPosition = new OdGePoint3d(
                    translationPoint3d.getX(),
                    translationPoint3d.getY(),
                    translationPoint3d.getZ()
            );
            if (Objects.isNull(position) || position.isNotEqual(newPosition)) {
                blockReference.setPosition(newPosition);
            }
        }
        return newPosition;
    }

    /**
     * The rotation attribute defines the angle of which a block reference is
     * rotated from the horizontal around the normal of the x-y axis.
     */
    public static void setRotation(OdDbBlockReference blockReference, double anrad) {
        // A zero angle is treated as unset and never written, so calling with 0 leaves any
        // existing rotation in place; a nonzero angle is written only when it differs from the
        // current one.
        if (anrad != 0d && blockReference.rotation() != anrad) {
            blockReference.setRotation(anrad);
        }
    }

    /**
     * Opens every object of the definition for write. Block references go to
     * setOdDbBlockreferenceAttributes, which sets only their layer and then recurses into their
     * own definition. Other entities get layer, color and line weight, and non-entity objects are
     * skipped. A definition shared by several nested references is processed once for each
     * reference.
     */
    public static void setOdaEntitiesAttributes(
            OdDbBlockTableRecord blockTableRecord,
            OdDbObjectId layerObjectId, OdCmColor odCmColor, Integer odaLineWidth) {

        OdDbObjectIterator objectIterator = blockTableRecord.newIterator();
        for (objectIterator.start(); !objectIterator.done(); objectIterator.step()) {
            OdDbObject odDbObject = objectIterator.objectId().safeOpenObject(OpenMode.kForWrite);
            if (odDbObject.isKindOf(OdDbBlockReference.desc())) {
                setOdDbBlockreferenceAttributes(OdDbBlockReference.cast(odDbObject), layerObjectId, odCmColor, odaLineWidth);
            } else {
                if (odDbObject.isKindOf(OdDbEntity.desc())) {
                    setOdDbEntityAttributes(OdDbEntity.cast(odDbObject), layerObjectId, odCmColor, odaLineWidth);
                }
            }
        }
    }

    public static void setOdDbBlockreferenceAttributes(
            OdDbBlockReference odDbBlockReference,
            OdDbObjectId layerObjectId, OdCmColor odCmColor, Integer odaLineWidth) {
        // The definition is opened for write before the layer change; when it resolves to null,
        // only the reference's own layer is updated.
        OdDbBlockTableRecord odDbBlockTableRecord
                = OdDbBlockTableRecordUtil.getBlockTableRecord(odDbBlockReference, OpenMode.kForWrite);

        if (Objects.nonNull(layerObjectId)) {
            odDbBlockReference.setLayer(layerObjectId, true);
        }

        if (Objects.nonNull(odDbBlockTableRecord)) {
            setOdaEntitiesAttributes(odDbBlockTableRecord, layerObjectId, odCmColor, odaLineWidth);
        }

    }

    public static void setOdDbEntityAttributes(OdDbEntity odDbEntity, OdDbObjectId layerObjectId, OdCmColor odCmColor, Integer odaLineWidth) {
        // Each attribute is applied only when it is non-null, so passing null for the color, for
        // example, keeps the entity's current color.
        Optional.ofNullable(layerObjectId)
                .ifPresent(odDbEntity::setLayer);

        Optional.ofNullable(odCmColor)
                .ifPresent(odDbEntity::setColor);

        Optional.ofNullable(odaLineWidth)
                .ifPresent(odDbEntity::setLineWeight);
    }

    /**
     * Draw order is changed through the model space sort-entities table, which
     * getSortentsTable(true) creates when it is missing; the single id in the array is moved to
     * the top.
     */
    public static void moveToTop(OdDbBlockReference odDbBlockReference) {
        final var odDbDatabase = odDbBlockReference.database();
        final var modelSpaceTableRecord
                = OdDbBlockTableRecordUtil.getModelSpaceBlockTableRecord(odDbDatabase, OpenMode.kForWrite);

        final var odDbObjectIdArray = new OdDbObjectIdArray();
        odDbObjectIdArray.add(odDbBlockReference.objectId());
        modelSpaceTableRecord.getSortentsTable(true).moveToTop(odDbObjectIdArray);
    }

    /**
     * Returns the midpoint of the geometric extents box; for extents from (0, 0, 0) to (4, 2, 0)
     * that is (2, 1, 0).
     */
    public static OdGePoint3d center(OdDbBlockReference odDbBlockReference) {
        return getGeomExtents(odDbBlockReference).center();
    }

    /**
     * Returns the box that getGeomExtents writes into a newly created extents object.
     */
    public static OdGeExtents3d getGeomExtents(OdDbBlockReference odDbBlockReference) {
        OdGeExtents3d odGeExtents3d = new OdGeExtents3d();
        odDbBlockReference.getGeomExtents(odGeExtents3d);
        return odGeExtents3d;
    }

}
