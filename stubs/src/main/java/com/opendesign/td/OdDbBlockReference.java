/* Stand-in for the SDK class OdDbBlockReference: a placement of a block, by position, rotation about its normal and scale factors. */
package com.opendesign.td;

import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeScale3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;
import com.opendesign.core.OdRxObjectPtrArray;

public class OdDbBlockReference extends OdDbEntity {
    private OdGePoint3d position = new OdGePoint3d();
    private double rotation;
    private OdGeScale3d scaleFactors = new OdGeScale3d(1, 1, 1);
    private OdGeVector3d normal = OdGeVector3d.getKZAxis();
    private OdDbObjectId blockTableRecord = new OdDbObjectId();

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbBlockReference.class);
    }

    public static OdDbBlockReference cast(OdRxObject obj) {
        return obj instanceof OdDbBlockReference reference ? reference : null;
    }

    public static OdDbBlockReference createObject() {
        return new OdDbBlockReference();
    }

    public OdGePoint3d position() {
        return new OdGePoint3d(position);
    }

    public void setPosition(OdGePoint3d position) {
        this.position = new OdGePoint3d(position);
    }

    public double rotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public OdGeScale3d scaleFactors() {
        return new OdGeScale3d(scaleFactors.getSx(), scaleFactors.getSy(), scaleFactors.getSz());
    }

    public void setScaleFactors(OdGeScale3d scaleFactors) {
        this.scaleFactors = new OdGeScale3d(scaleFactors.getSx(), scaleFactors.getSy(), scaleFactors.getSz());
    }

    public OdGeVector3d normal() {
        return new OdGeVector3d(normal);
    }

    public void setNormal(OdGeVector3d normal) {
        this.normal = normal.normal();
    }

    public OdDbObjectId blockTableRecord() {
        return blockTableRecord;
    }

    public void setBlockTableRecord(OdDbObjectId blockTableRecord) {
        this.blockTableRecord = blockTableRecord;
    }

    /** Block coordinates to world: the block's base point to the position, rotated about the normal and scaled. */
    public OdGeMatrix3d blockTransform() {
        OdDbBlockTableRecord block = OdDbBlockTableRecord.cast(blockTableRecord.openObject(OpenMode.kForRead, true));
        OdGePoint3d origin = block == null ? new OdGePoint3d() : block.origin();
        // Block x and y are only turned about the normal here. The SDK also maps them into the
        // plane of the normal, so the results match only when the normal is the z axis.
        return OdGeMatrix3d.translation(position.asVector())
                .multiply(OdGeMatrix3d.rotation(rotation, normal, new OdGePoint3d()))
                .multiply(OdGeMatrix3d.scaling(scaleFactors, new OdGePoint3d()))
                .multiply(OdGeMatrix3d.translation(origin.asVector().negate()));
    }

    /** Copies of the block's entities, placed by the block transform. */
    @Override
    public OdResult explode(OdRxObjectPtrArray entities) {
        OdDbBlockTableRecord block = OdDbBlockTableRecord.cast(blockTableRecord.openObject(OpenMode.kForRead));
        if (block == null) {
            return OdResult.eNullObjectId;
        }
        OdGeMatrix3d transform = blockTransform();
        OdDbObjectIterator iterator = block.newIterator();
        for (iterator.start(); !iterator.done(); iterator.step()) {
            OdDbEntity copy = (OdDbEntity) iterator.entity().clone();
            copy.transformBy(transform);
            entities.add(copy);
        }
        return OdResult.eOk;
    }

    /** The box around the placed entities of the block. */
    @Override
    public OdResult getGeomExtents(OdGeExtents3d extents) {
        OdRxObjectPtrArray parts = new OdRxObjectPtrArray();
        explode(parts);
        OdGeExtents3d all = new OdGeExtents3d();
        for (int i = 0; i < parts.size(); i++) {
            OdGeExtents3d part = new OdGeExtents3d();
            if (((OdDbEntity) parts.get(i)).getGeomExtents(part) == OdResult.eOk) {
                all.addExt(part);
            }
        }
        if (!all.isValidExtents()) {
            return OdResult.eInvalidExtents;
        }
        extents.set(all.minPoint(), all.maxPoint());
        return OdResult.eOk;
    }

    /** Moves the position and takes the turn and stretch of the block's x, y and z axes. */
    @Override
    public OdResult transformBy(OdGeMatrix3d transform) {
        OdGeMatrix3d placed = transform.multiply(blockTransform());
        OdGeVector3d xAxis = OdGeVector3d.getKXAxis().transformBy(placed);
        OdGeVector3d yAxis = OdGeVector3d.getKYAxis().transformBy(placed);
        OdGeVector3d zAxis = OdGeVector3d.getKZAxis().transformBy(placed);
        position = position().transformBy(transform);
        normal = normal().transformBy(transform).normal();
        rotation = Math.atan2(xAxis.getY(), xAxis.getX());
        scaleFactors = new OdGeScale3d(xAxis.length(), yAxis.length(), zAxis.length());
        return OdResult.eOk;
    }
}
