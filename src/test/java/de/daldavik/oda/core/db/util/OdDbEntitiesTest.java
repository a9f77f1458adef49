/*
 * Walks every entity of a small nested drawing with OdDbEntities and checks the walk order, its
 * end and the layers used. Model space holds a line and references to "outer" and "inner"; "outer"
 * holds a circle and another reference to "inner", whose single point is on layer "points". A
 * second test calls OdDbHandles' default methods through an empty anonymous implementation.
 */
package de.daldavik.oda.core.db.util;

import static de.daldavik.oda.core.db.util.TestDrawings.append;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.opendesign.core.OdDbHandle;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbCircle;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdDbPoint;
import com.opendesign.td.OpenMode;
import com.opendesign.td.Visibility;

import de.daldavik.oda.core.db.OdaSystemServices;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class OdDbEntitiesTest {
    private final OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();
    private final OdDbBlockTableRecord modelSpace = OdDbBlockTableRecordUtil.getModelSpaceBlockTableRecord(db, OpenMode.kForWrite);

    @Test
    void nestedBlockEntitiesFollowTheTopLevelOnesOncePerReference() {
        OdDbBlockTableRecord inner = OdDbBlockTableRecordUtil.createOdDbBlockTableRecord(db, "inner");
        append(inner, OdDbPoint.createObject()).setLayer(OdaLayerUtil.addLayer(db, "points", "CONTINUOUS"));
        OdDbBlockTableRecord outer = OdDbBlockTableRecordUtil.createOdDbBlockTableRecord(db, "outer");
        append(outer, OdDbCircle.createObject());
        append(outer, OdDbBlockReference.createObject()).setBlockTableRecord(inner.objectId());
        append(modelSpace, OdDbLine.createObject());
        append(modelSpace, OdDbBlockReference.createObject()).setBlockTableRecord(outer.objectId());
        append(modelSpace, OdDbBlockReference.createObject()).setBlockTableRecord(inner.objectId());

        List<String> walked = new ArrayList<>();
        OdDbEntities entities = new OdDbEntities(db, null);
        while (entities.hasNext()) {
            walked.add(entities.next().isA().name());
        }

        // The three model-space entities come first, then outer's circle and inner reference, then
        // one point for each of the two references to "inner". A block's entities are thus walked
        // once per reference, not once per block.
        assertEquals(List.of("AcDbLine", "AcDbBlockReference", "AcDbBlockReference", "AcDbCircle",
                "AcDbBlockReference", "AcDbPoint", "AcDbPoint"), walked);
        // Past the last entity, next() returns null instead of throwing.
        assertNull(entities.next());
        // "0" comes from the line, circle and references, and "points" from the point.
        assertEquals(List.of("0", "points"), new OdDbEntities(db, OpenMode.kForRead).getUsedLayerNames());
        // The count covers only the three direct model-space entities; this stream does not
        // descend into blocks.
        assertEquals(3, OdDbEntityIterable.getStream(modelSpace, OpenMode.kForRead).count());
    }

    @Test
    void handlesCompareOnlyForEqualityAndSwitchVisibility() {
        OdDbLine line = append(modelSpace, OdDbLine.createObject());
        OdDbHandles handles = new OdDbHandles() {
        };

        handles.setVisibility(db, line.handle(), Visibility.kInvisible);
        // A null handle changes nothing: the line stays invisible.
        handles.setVisibility(db, null, Visibility.kVisible);

        assertEquals(Visibility.kInvisible, OdDbEntity.cast(line.objectId().safeOpenObject()).visibility());
        assertEquals(0, handles.compare(line.handle(), new OdDbHandle(line.handle().ToUInt64())));
        // compare returns 0 only for equal handles. The test pins 4711 for two distinct handles,
        // -1 when the first is handle 0, and 1 when the second is null.
        assertEquals(4711, handles.compare(line.handle(), modelSpace.handle()));
        assertEquals(-1, handles.compare(new OdDbHandle(0), line.handle()));
        assertEquals(1, handles.compare(line.handle(), null));
    }
}
