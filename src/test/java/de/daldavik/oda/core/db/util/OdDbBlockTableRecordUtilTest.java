/*
 * Exercises OdDbBlockTableRecordUtil on block records: cloning a block per layer with colour and
 * line weight, listing a block's entities and lines, and listing records. The clone test nests the
 * anonymous block "*handle" inside "door" to show that nested blocks are copied as well, renamed
 * and put on the same layer. The listing tests show that erased entities are left out and that
 * handles not leading to a block reference give empty arrays. They also show that listing records
 * needs an open OdaMemoryTransaction.
 */
package de.daldavik.oda.core.db.util;

import static de.daldavik.oda.core.db.util.TestDrawings.append;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdCmColor;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbCircle;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.OdaSystemServices;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.List;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class OdDbBlockTableRecordUtilTest {
    private final OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();

    @Test
    void aBlockIsCopiedOncePerLayerWithColourAndLineWeightDownToNestedBlocks() {
        OdDbBlockTableRecord handle = OdDbBlockTableRecordUtil.createOdDbBlockTableRecord(db, "*handle");
        append(handle, OdDbCircle.createObject());
        OdDbBlockTableRecord door = OdDbBlockTableRecordUtil.createOdDbBlockTableRecord(db, "door");
        append(door, OdDbLine.createObject());
        append(door, OdDbBlockReference.createObject()).setBlockTableRecord(handle.objectId());
        door.setOrigin(new OdGePoint3d(1, 0, 0));
        OdDbObjectId walls = OdaLayerUtil.addLayer(db, "walls", OdaLayerUtil.DEFAULT_LINE_TYPE);
        OdCmColor red = new OdCmColor();
        red.setColorIndex((short) 1);

        // The clone's name joins block and layer names with "#", and a line weight argument of 4
        // comes out as 50 on the copied entities.
        OdDbBlockTableRecord copy = OdDbBlockTableRecordUtil.cloneOdDbBlockTableRecord(door, walls, red, 4);

        assertEquals("door#walls", copy.getName());
        assertEquals(new OdGePoint3d(1, 0, 0), copy.origin());
        List<OdDbEntity> entities = OdDbEntityIterable.getStream(copy, OpenMode.kForRead).toList();
        assertEquals(List.of("walls", "walls"), entities.stream().map(OdDbEntity::layer).toList());
        assertEquals(1, entities.get(0).color().colorIndex());
        assertEquals(50, entities.get(0).lineWeight());
        OdDbBlockTableRecord nestedCopy = OdDbBlockTableRecordUtil.getBlockTableRecord(entities.get(1), OpenMode.kForRead);
        // The nested "*handle" is copied as "xhandle#walls": its "*" becomes "x", then the same
        // "#layer" suffix is added.
        assertEquals("xhandle#walls", nestedCopy.getName());
        OdDbEntity circle = OdDbEntityIterable.getStream(nestedCopy, OpenMode.kForRead).findFirst().orElseThrow();
        assertEquals("walls", circle.layer());
        assertEquals(1, circle.color().colorIndex());
        // A second clone for the same block and layer returns the very same record object, even
        // with no colour or weight given.
        assertSame(copy, OdDbBlockTableRecordUtil.cloneOdDbBlockTableRecord(door, walls, null, null));
    }

    @Test
    void entityListsSkipErasedEntitiesAndAreEmptyForAnUnknownHandle() {
        OdDbBlockTableRecord block = OdDbBlockTableRecordUtil.createOdDbBlockTableRecord(db, "block");
        // The erased line stays in the block but must not appear in any listing.
        append(block, OdDbLine.createObject()).erase();
        append(block, OdDbLine.createObject()).setStartPoint(new OdGePoint3d(1, 2, 3));
        OdDbObjectId referenceId = OdDbBlockReferenceUtil.addOdDbBlockReference(db, block, new Point3d());

        // Looked up by a reference's handle, getOdDbLines returns the lines of the block that the
        // reference points at.
        List<OdDbLine> lines = List.of(OdDbBlockTableRecordUtil.getOdDbLines(db, referenceId.getHandle(), OpenMode.kForRead));
        assertEquals(1, lines.size());
        assertEquals(new OdGePoint3d(1, 2, 3), lines.get(0).startPoint());
        assertEquals(1, OdDbBlockTableRecordUtil.getOdDbBlockTableRecordEntities(block).size());
        // The block's own handle and the unused handle 0x7fff both give an empty array, not null
        // or an exception.
        assertEquals(0, OdDbBlockTableRecordUtil.getOdDbLines(db, block.getDbHandle(), OpenMode.kForRead).length);
        assertEquals(0, OdDbBlockTableRecordUtil.getOdDbLines(db, new OdDbHandle(0x7fff), OpenMode.kForRead).length);
    }

    @Test
    void recordsAreListedOnlyInsideATransaction() {
        OdDbBlockTableRecordUtil.createOdDbBlockTableRecord(db, "door");

        // Without an open transaction, listing records throws.
        assertThrows(RuntimeException.class, () -> OdDbBlockTableRecordUtil.getOdDbBlockTableRecords(db, record -> true));
        try (OdaMemoryTransaction transaction = new OdaMemoryTransaction()) {
            // The filter drops every name starting with "*", leaving only "door".
            assertEquals(List.of("door"), OdDbBlockTableRecordUtil.getOdDbBlockTableRecords(db, record -> !record.getName().startsWith("*"))
                    .stream().map(OdDbBlockTableRecord::getName).toList());
        }
    }
}
