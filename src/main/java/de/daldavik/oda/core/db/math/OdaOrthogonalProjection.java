/*
 * Resolves a picked world point to a snap point on a drawing database object. orthogonalProjection
 * checks the object's runtime type and hands points, lines, polylines, faces, circles, arcs and
 * ellipses to per-type geometry helpers. For a block reference it walks the entities of the
 * referenced block table record; for any other entity except hatch, text and mtext it explodes the
 * entity into sub-objects. In both cases each piece becomes a transformed point path, is projected
 * with the inherited path math, and the comparator from createComparator picks the winner. The
 * helpers are created lazily and share this object's model-to-view mapping and tolerances.
 */
package de.daldavik.oda.core.db.math;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdRxObject;
import com.opendesign.core.OdRxObjectPtrArray;
import com.opendesign.td.OdDbArc;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbCircle;
import com.opendesign.td.OdDbEllipse;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbFace;
import com.opendesign.td.OdDbHatch;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdDbMText;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbObjectIterator;
import com.opendesign.td.OdDbPoint;
import com.opendesign.td.OdDbPolyline;
import com.opendesign.td.OdDbText;
import com.opendesign.td.OpenMode;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.vecmath.Point3d;

/**
 * Calculate the orthogonal projection of entities based only on entity points and geometry path.
 * <p>
 * This class returns only the snap projection for most of general entities.
 */
public class OdaOrthogonalProjection extends OdaLineMathAdapter {

    private static final Logger LOG = Logger.getLogger(OdaOrthogonalProjection.class.getName());

    /**
     * Each helper stays null until its getter first runs and is reused afterwards.
     */
    private OdDbPointGeometry odDbPointGeometry;
    private OdDbLineGeometry odDbLineGeometry;
    private OdDbPolylineGeometry odDbPolylineGeometry;
    private OdDbFaceGeometry odDbFaceGeometry;
    private OdDbCircleGeometry odDbCircleGeometry;
    private OdDbArcGeometry odDbArcGeometry;
    private OdDbEllipseGeometry odDbEllipseGeometry;

    public OdaOrthogonalProjection(Function<Point3d, Point2D> modelToViewFunction, int pickTolerancePx, double modelPickTolerance) {
        super(modelToViewFunction, pickTolerancePx, modelPickTolerance);
    }

    /**
     * Returns null for a null object, an invalid object id, or a type no branch accepts, such as
     * hatch, text, mtext or non-entities. The checks run in order, so an object matching several
     * kinds takes the first matching branch. The block reference branch does not receive
     * referenceBlockTableRecordName.
     */
    public Point3d orthogonalProjection(OdDbObject odDbObject, Point3d worldPoint3d, Optional<String> referenceBlockTableRecordName) {
        // The Optional chain stops at a null object or an invalid id and falls through to the
        // final null.
        if (Optional.ofNullable(odDbObject).map(OdDbObject::objectId).filter(OdDbObjectId::isValid).isPresent()) {
            if (odDbObject.isKindOf(OdDbPoint.desc()))
                return getOdDbPointGeometry().orthogonalProjectionWithinSnapRadius(OdDbPoint.cast(odDbObject), worldPoint3d, referenceBlockTableRecordName);
            else if (odDbObject.isKindOf(OdDbLine.desc()))
                return getOdDbLineGeometry().orthogonalProjectionWithinSnapRadius(OdDbLine.cast(odDbObject), worldPoint3d, referenceBlockTableRecordName);
            else if (odDbObject.isKindOf(OdDbPolyline.desc()))
                return getOdDbPolylineGeometry().orthogonalProjectionWithinSnapRadius(OdDbPolyline.cast(odDbObject), worldPoint3d, referenceBlockTableRecordName);
            else if (odDbObject.isKindOf(OdDbFace.desc()))
                return getOdDbFaceGeometry().orthogonalProjectionWithinSnapRadius(OdDbFace.cast(odDbObject), worldPoint3d, referenceBlockTableRecordName);
            else if (odDbObject.isKindOf(OdDbCircle.desc()))
                return getOdDbCircleGeometry().orthogonalProjectionWithinSnapRadius(OdDbCircle.cast(odDbObject), worldPoint3d, referenceBlockTableRecordName);
            else if (odDbObject.isKindOf(OdDbArc.desc()))
                return getOdDbArcGeometry().orthogonalProjectionWithinSnapRadius(OdDbArc.cast(odDbObject), worldPoint3d, referenceBlockTableRecordName);
            else if (odDbObject.isKindOf(OdDbEllipse.desc()))
                return getOdDbEllipseGeometry().orthogonalProjectionWithinSnapRadius(OdDbEllipse.cast(odDbObject), worldPoint3d, referenceBlockTableRecordName);
            else if (odDbObject.isKindOf(OdDbBlockReference.desc()))
                return explodeOdDbBlockReference(OdDbBlockReference.cast(odDbObject), worldPoint3d);
            else if (odDbObject.isKindOf(OdDbEntity.desc()) && Stream.of(OdDbHatch.desc(), OdDbText.desc(), OdDbMText.desc()).noneMatch(odDbObject::isKindOf)) {
                // Logs the Java simple class name at INFO each time the explode fallback is taken.
                LOG.log(Level.INFO, "unknown {0}", odDbObject.getClass().getSimpleName());

                return explodeGeometryProjection(OdDbEntity.cast(odDbObject), worldPoint3d, referenceBlockTableRecordName);
            }
        }

        return null;
    }

    /**
     * Opens the referenced block table record for reading and projects each entity in it, with the
     * block transform applied to its path. Entities whose type has no path, including nested block
     * references, contribute nothing. An empty record or no hit gives null.
     */
    protected Point3d explodeOdDbBlockReference(OdDbBlockReference odDbBlockReference, Point3d worldPoint3d) {

        List<OdaProjection3d> odaProjection3ds = new ArrayList<>(2);
        OdGeMatrix3d blockTransform = getBlockTransform(odDbBlockReference);
        OdDbObject odDbObject = odDbBlockReference.blockTableRecord().safeOpenObject(OpenMode.kForRead);
        OdDbBlockTableRecord odDbBlockTableRecord = OdDbBlockTableRecord.cast(odDbObject);
        OdDbObjectIterator odDbObjectIterator = odDbBlockTableRecord.newIterator();

        Comparator<OdaProjection3d> comparator = createComparator(worldPoint3d);

        // The iterator must be started before done and entity are used; without step the loop
        // would never end.
        odDbObjectIterator.start();
        while (!odDbObjectIterator.done()) {
            Optional.ofNullable(odDbObjectOrthogonalProjectionWithinSnapRadius(blockTransform, odDbObjectIterator.entity(), worldPoint3d))
                    .ifPresent(odaProjection3ds::add);

            odDbObjectIterator.step();
        }

        // Stream sorting of this ordered list is stable, so among equal candidates the entity met
        // first in the record wins.
        return odaProjection3ds.stream()
                .sorted(comparator)
                .findFirst()
                .orElse(null);
    }

    /**
     * Overridable hook that supplies the matrix applied to every path taken from the block table
     * record.
     */
    protected OdGeMatrix3d getBlockTransform(OdDbBlockReference odDbBlockReference) {
        return odDbBlockReference.blockTransform();
    }

    /**
     * A null geometry path, meaning an unsupported type, gives null without running the path math.
     */
    protected OdaProjection3d odDbObjectOrthogonalProjectionWithinSnapRadius(OdGeMatrix3d blockTransform, OdDbObject odDbObject, Point3d worldPoint3d) {
        return Optional.ofNullable(getOdDbObjectGeometryPath(blockTransform, odDbObject))
                .map(geometryPathPoints3d -> getOrthogonalProjection(geometryPathPoints3d, worldPoint3d))
                .orElse(null);
    }

    /**
     * Uses the same type order as orthogonalProjection, but has no block reference or fallback
     * branch, so every other type gives null.
     */
    protected Point3d[] getOdDbObjectGeometryPath(OdGeMatrix3d blockTransform, OdDbObject odDbObject) {
        if (odDbObject.isKindOf(OdDbPoint.desc()))
            return getOdDbPointGeometry().getGeometryPath(blockTransform, OdDbPoint.cast(odDbObject));
        else if (odDbObject.isKindOf(OdDbLine.desc()))
            return getOdDbLineGeometry().getGeometryPath(blockTransform, OdDbLine.cast(odDbObject));
        else if (odDbObject.isKindOf(OdDbPolyline.desc()))
            return getOdDbPolylineGeometry().getGeometryPath(blockTransform, OdDbPolyline.cast(odDbObject));
        else if (odDbObject.isKindOf(OdDbFace.desc()))
            return getOdDbFaceGeometry().getGeometryPath(blockTransform, OdDbFace.cast(odDbObject));
        else if (odDbObject.isKindOf(OdDbCircle.desc()))
            return getOdDbCircleGeometry().getGeometryPath(blockTransform, OdDbCircle.cast(odDbObject));
        else if (odDbObject.isKindOf(OdDbArc.desc()))
            return getOdDbArcGeometry().getGeometryPath(blockTransform, OdDbArc.cast(odDbObject));
        else if (odDbObject.isKindOf(OdDbEllipse.desc()))
            return getOdDbEllipseGeometry().getGeometryPath(blockTransform, OdDbEllipse.cast(odDbObject));

        return null;
    }


    /**
     * explode fills the array with sub-objects; each is turned into a projection, nulls are
     * dropped, and the comparator's first element is returned. An entity that explodes into
     * nothing, or into only unsupported pieces, gives null.
     */
    protected Point3d explodeGeometryProjection(OdDbEntity odDbEntity, Point3d worldPoint3d, Optional<String> referenceBlockTableRecordName) {

        OdRxObjectPtrArray odRxObjectPtrArray = new OdRxObjectPtrArray();
        // The transform is worked out once from the original entity and the reference name, then
        // applied to every exploded piece.
        OdGeMatrix3d blockTransform = AbstractOdaGeometry.getOdDbBlockTransform(odDbEntity, referenceBlockTableRecordName);
        Comparator<OdaProjection3d> comparator = createComparator(worldPoint3d);

        odDbEntity.explode(odRxObjectPtrArray);

        // The array size is narrowed to int to build the index range.
        return IntStream.range(0, (int) odRxObjectPtrArray.size())
                .mapToObj(odRxObjectPtrArray::get)
                .map(odRxObject -> odRxObjectOrthogonalProjection(odRxObject, worldPoint3d, blockTransform))
                .filter(Objects::nonNull)
                .sorted(comparator)
                .findFirst()
                .orElse(null);
    }

    /**
     * Counterpart of odDbObjectOrthogonalProjectionWithinSnapRadius for the OdRxObject pieces that
     * explode produces.
     */
    protected OdaProjection3d odRxObjectOrthogonalProjection(OdRxObject odRxObject, Point3d worldPoint3d, OdGeMatrix3d blockTransform) {

        Point3d[] geometryPath = getOdRxObjectGeometryPath(odRxObject, blockTransform);

        if (Objects.nonNull(geometryPath)) return getOrthogonalProjection(geometryPath, worldPoint3d);
        else return null;
    }

    /**
     * Same dispatch as getOdDbObjectGeometryPath, but typed on OdRxObject, since exploded pieces
     * arrive as that type.
     */
    protected Point3d[] getOdRxObjectGeometryPath(OdRxObject odRxObject, OdGeMatrix3d blockTransform) {
        if (odRxObject.isKindOf(OdDbPoint.desc()))
            return getOdDbPointGeometry().getGeometryPath(blockTransform, OdDbPoint.cast(odRxObject));
        else if (odRxObject.isKindOf(OdDbLine.desc()))
            return getOdDbLineGeometry().getGeometryPath(blockTransform, OdDbLine.cast(odRxObject));
        else if (odRxObject.isKindOf(OdDbPolyline.desc()))
            return getOdDbPolylineGeometry().getGeometryPath(blockTransform, OdDbPolyline.cast(odRxObject));
        else if (odRxObject.isKindOf(OdDbFace.desc()))
            return getOdDbFaceGeometry().getGeometryPath(blockTransform, OdDbFace.cast(odRxObject));
        else if (odRxObject.isKindOf(OdDbCircle.desc()))
            return getOdDbCircleGeometry().getGeometryPath(blockTransform, OdDbCircle.cast(odRxObject));
        else if (odRxObject.isKindOf(OdDbArc.desc()))
            return getOdDbArcGeometry().getGeometryPath(blockTransform, OdDbArc.cast(odRxObject));
        else if (odRxObject.isKindOf(OdDbEllipse.desc()))
            return getOdDbEllipseGeometry().getGeometryPath(blockTransform, OdDbEllipse.cast(odRxObject));

        return null;
    }

    /**
     * Each helper is built with a lambda that calls back into this instance's modelToView and with
     * this instance's tolerances, so every helper picks with the same view and limits.
     */
    protected OdDbPointGeometry getOdDbPointGeometry() {
        if (Objects.isNull(odDbPointGeometry))
            odDbPointGeometry = new OdDbPointGeometry(modelPoint3d -> modelToView(modelPoint3d), getPixelPickTolerance(), getWorldPickTolerance());

        return odDbPointGeometry;
    }

    protected OdDbLineGeometry getOdDbLineGeometry() {
        if (Objects.isNull(odDbLineGeometry))
            odDbLineGeometry = new OdDbLineGeometry(modelPoint3d -> modelToView(modelPoint3d), getPixelPickTolerance(), getWorldPickTolerance());

        return odDbLineGeometry;
    }

    protected OdDbPolylineGeometry getOdDbPolylineGeometry() {
        if (Objects.isNull(odDbPolylineGeometry))
            odDbPolylineGeometry = new OdDbPolylineGeometry(modelPoint3d -> modelToView(modelPoint3d), getPixelPickTolerance(), getWorldPickTolerance());

        return odDbPolylineGeometry;
    }

    protected OdDbFaceGeometry getOdDbFaceGeometry() {
        if (Objects.isNull(odDbFaceGeometry))
            odDbFaceGeometry = new OdDbFaceGeometry(modelPoint3d -> modelToView(modelPoint3d), getPixelPickTolerance(), getWorldPickTolerance());

        return odDbFaceGeometry;
    }

    protected OdDbCircleGeometry getOdDbCircleGeometry() {
        if (Objects.isNull(odDbCircleGeometry))
            odDbCircleGeometry = new OdDbCircleGeometry(modelPoint3d -> modelToView(modelPoint3d), getPixelPickTolerance(), getWorldPickTolerance());

        return odDbCircleGeometry;
    }

    protected OdDbArcGeometry getOdDbArcGeometry() {
        if (Objects.isNull(odDbArcGeometry))
            odDbArcGeometry = new OdDbArcGeometry(modelPoint3d -> modelToView(modelPoint3d), getPixelPickTolerance(), getWorldPickTolerance());

        return odDbArcGeometry;
    }

    /**
     * Last of the lazy getters; it follows the same create-once pattern as the others.
     */
    protected OdDbEllipseGeometry getOdDbEllipseGeometry() {
        if (Objects.isNull(odDbEllipseGeometry))
            odDbEllipseGeometry = new OdDbEllipseGeometry(modelPoint3d -> modelToView(modelPoint3d), getPixelPickTolerance(), getWorldPickTolerance());

        return odDbEllipseGeometry;
    }
}
