/*
 * Snapping runs in three steps: find a block transform, build a transformed point path for the
 * entity, then project the world point onto that path with the inherited getOrthogonalProjection.
 * Subclasses override getGeometryPath for each entity type, and the base version returns an empty
 * path. The transform comes from the first block reference of the entity's owning block table
 * record. If that record has no references, the first reference of the named reference block is
 * used. With no name, or no reference there either, the identity matrix is used.
 */
package de.daldavik.oda.core.db.math;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbObjectIdArray;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.util.OdDbBlockTableRecordUtil;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Optional;
import java.util.function.Function;

import javax.vecmath.Point3d;

/**
 * Snaps a world point onto the geometry of an OdDbEntity, taking the transformation
 * of the owning block into account.
 */
abstract class AbstractOdaGeometry<T extends OdDbEntity> extends OdaLineMathAdapter {

	AbstractOdaGeometry(Function<Point3d, Point2D> modelToViewFunction, int pickTolerancePx,
			double modelPickTolerance) {
		super(modelToViewFunction, pickTolerancePx, modelPickTolerance);
	}

	/**
	 * The transform is fetched first because every subclass applies it to each point it samples
	 * for the path.
	 */
	Point3d orthogonalProjectionWithinSnapRadius(T odDbObject, Point3d worldPoint3d,
			Optional<String> referenceBlockTableRecordName) {
		OdGeMatrix3d blockTransformMatrix = getOdDbBlockTransform(odDbObject, referenceBlockTableRecordName);

		Point3d[] geometryPath = getGeometryPath(blockTransformMatrix, odDbObject);

		return getOrthogonalProjection(geometryPath, worldPoint3d);
	}

	/**
	 * Get the geometry path from the OdDbEntity depending on the implementing class
	 *
	 * @param blockTransformMatrix
	 * @param odDbObject
	 */
	Point3d[] getGeometryPath(OdGeMatrix3d blockTransformMatrix, T odDbObject) {
		// Subclasses return points that blockTransformMatrix has already transformed, so
		// getOrthogonalProjection compares them with the world point directly.
		return new Point3d[] {};
	}

	static OdGeMatrix3d getOdDbBlockTransform(OdDbObject odDbObject, Optional<String> refBlockTableRecordName) {
		// The owner is opened for read and cast as a block table record, and getBlockTransform
		// then works from that record.
		OdDbObject ownerObject = odDbObject.ownerId().safeOpenObject(OpenMode.kForRead);
		OdDbBlockTableRecord odDbBlockTableRecord = OdDbBlockTableRecord.cast(ownerObject);

		return getBlockTransform(odDbBlockTableRecord, refBlockTableRecordName);
	}

	static OdGeMatrix3d getBlockTransform(OdDbBlockTableRecord odDbBlockTableRecord,
			Optional<String> refBlockTableRecordName) {
		// Use the transformation of the first block reference, if there is one
		OdDbObjectIdArray odDbObjectIdArray = new OdDbObjectIdArray();
		odDbBlockTableRecord.getBlockReferenceIds(odDbObjectIdArray);

		// The body returns on its first element, so only the first block reference counts; when a
		// block is inserted several times, the other insertions are ignored.
		for (Iterator<OdDbObjectId> iterator = odDbObjectIdArray.iterator(); iterator.hasNext();) {
			OdDbObjectId dbObjectId = iterator.next();
			OdDbBlockReference odDbBlockReference = OdDbBlockReference
					.cast(dbObjectId.safeOpenObject(OpenMode.kForRead));
			return odDbBlockReference.blockTransform();
		}

		return getReferenceBlockTransform(odDbBlockTableRecord.database(), refBlockTableRecordName);
	}

	static OdGeMatrix3d getReferenceBlockTransform(OdDbDatabase odDbDatabase,
			Optional<String> refBlockTableRecordName) {
		// Passing Optional.empty() on to getBlockTransform stops the recursion: a reference block
		// with no references of its own yields the identity instead of the name being looked up
		// again.
		return refBlockTableRecordName
				.map(blockTableRecordName -> OdDbBlockTableRecordUtil
						.getOdDbBlockTableRecordByName(odDbDatabase, blockTableRecordName, OpenMode.kForRead))
				.map(refBlockTableRecord -> getBlockTransform(refBlockTableRecord, Optional.empty()))
				.orElseGet(() -> OdGeMatrix3d.getKIdentity());
	}

}
