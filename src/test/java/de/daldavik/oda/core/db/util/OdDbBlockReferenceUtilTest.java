/*
 * Inserts references to a "door" block through OdDbBlockReferenceUtil and reads back their
 * position, rotation, scale, visibility, layer and draw order. Scale arrives as a Point3d: the
 * expected values keep x and y when they are nonzero, turn a zero into 1, and leave z at 1 in
 * every case shown, for 9 as for 5. The block's reference id list ties each insert back to its
 * block.
 */
package de.daldavik.oda.core.db.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeScale3d;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbObjectIdArray;
import com.opendesign.td.OpenMode;
import com.opendesign.td.Visibility;

import de.daldavik.oda.core.db.OdaSystemServices;

import java.util.List;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class OdDbBlockReferenceUtilTest {
    private final OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();
    private final OdDbBlockTableRecord block = OdDbBlockTableRecordUtil.createOdDbBlockTableRecord(db, "door");

    @Test
    void aReferenceIsInsertedWithScaleRotationPositionLayerAndVisibility() {
        OdDbObjectId walls = OdaLayerUtil.addLayer(db, "walls", OdaLayerUtil.DEFAULT_LINE_TYPE);

        // The argument false yields an invisible reference, as the visibility assertion shows, and
        // the Point3d's z of 9 does not reach the scale.
        OdDbHandle handle = OdDbBlockReferenceUtil.addBlockTableRecordAndTransform(db, block, walls, false,
                new Point3d(2, 3, 9), new Point3d(5, 6, 0), Math.PI / 2);

        OdDbBlockReference reference = OdDbBlockReference.cast(db.getOdDbObjectId(handle).safeOpenObject());
        assertEquals(new OdGePoint3d(5, 6, 0), reference.position());
        assertEquals(Math.PI / 2, reference.rotation());
        assertEquals(List.of(2.0, 3.0, 1.0), scale(reference));
        assertEquals(Visibility.kInvisible, reference.visibility());
        assertEquals("walls", reference.layer());
        // getBlockReferenceIds fills the array with the block's references; the new insert is the
        // only one.
        assertEquals(List.of(reference.objectId()), List.copyOf(idsOf(block)));
    }

    @Test
    void scaleAxesOfZeroOrOneKeepTheDefault() {
        OdDbBlockReference stretched = reference(new Point3d(2, 0, 5));
        OdDbBlockReference plain = reference(new Point3d(0, 0, 0));

        assertEquals(List.of(2.0, 1.0, 1.0), scale(stretched));
        assertEquals(List.of(1.0, 1.0, 1.0), scale(plain));
        // A reference created with no scale at all defaults to 1 on every axis.
        assertEquals(List.of(1.0, 1.0, 1.0), scale(OdDbBlockReferenceUtil.createOdDbBlockReference(block)));
    }

    @Test
    void aReferenceMovedToTopIsDrawnLast() {
        OdDbBlockReference first = reference(new Point3d());
        OdDbBlockReference second = reference(new Point3d());

        // After moveToTop, the first insert follows the second in model space.
        OdDbBlockReferenceUtil.moveToTop(first);

        // Entities come in model-space order, so this list is the draw order compared below.
        List<OdDbObjectId> order = OdDbEntityIterable.getStream(OdDbBlockReferenceUtil.getModelSpaceBlockTableRecord(db, OpenMode.kForRead), OpenMode.kForRead)
                .map(OdDbEntity::objectId).toList();
        assertEquals(List.of(second.objectId(), first.objectId()), order);
    }

    private OdDbBlockReference reference(Point3d scale) {
        // Inserts into model space with the given scale and reopens the new reference through the
        // returned id.
        return OdDbBlockReference.cast(OdDbBlockReferenceUtil.addOdDbBlockReference(db, block, scale).safeOpenObject());
    }

    private static List<Double> scale(OdDbBlockReference reference) {
        OdGeScale3d scale = reference.scaleFactors();
        return List.of(scale.getSx(), scale.getSy(), scale.getSz());
    }

    private static OdDbObjectIdArray idsOf(OdDbBlockTableRecord block) {
        OdDbObjectIdArray ids = new OdDbObjectIdArray();
        block.getBlockReferenceIds(ids);
        return ids;
    }
}
