/*
 * Checks that OdaDatabaseMerger.mergeDB2toDB1 copies the model space of a second drawing into a
 * named block of the first one. The source drawing has a line on its own layer "pipes" and a block
 * "valve" holding a circle, plus a reference to that block. After several merges under the same
 * name, the first drawing's block "plan" must hold exactly the two source entities on their source
 * layers. Its reference must point to a "valve" definition that now belongs to the first database.
 */
package de.daldavik.oda.core.db.util;

import static de.daldavik.oda.core.db.util.TestDrawings.append;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbCircle;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.OdaSystemServices;

import java.util.List;

import org.junit.jupiter.api.Test;

class OdaDatabaseMergerTest {

    @Test
    void theSecondDrawingBecomesABlockOfTheFirstWithItsLayersAndBlocks() {
        OdDbDatabase db1 = OdaSystemServices.createEmptyOdDbDatabase();
        OdDbDatabase db2 = OdaSystemServices.createEmptyOdDbDatabase();
        append(OdDbBlockTableRecordUtil.getModelSpaceBlockTableRecord(db2, OpenMode.kForWrite), OdDbLine.createObject())
                .setLayer(OdaLayerUtil.addLayer(db2, "pipes", "CONTINUOUS"));
        OdDbBlockTableRecord valve = OdDbBlockTableRecordUtil.createOdDbBlockTableRecord(db2, "valve");
        append(valve, OdDbCircle.createObject());
        // The reference made here becomes the second entity of db2's model space, on layer "0", as
        // the assertions below read it.
        OdDbBlockReferenceUtil.createOdDbBlockReference(valve);

        // The merge returns the target database itself.
        assertSame(db1, OdaDatabaseMerger.mergeDB2toDB1(db1, db2, "plan", true));
        // Merging again under the existing name "plan", with either flag, must not add a second
        // copy: the block still lists just two entities.
        OdaDatabaseMerger.mergeDB2toDB1(db1, db2, "plan", true);
        OdaDatabaseMerger.mergeDB2toDB1(db1, db2, "plan", false);

        OdDbBlockTableRecord plan = OdDbBlockTableRecordUtil.getOdDbBlockTableRecordByName(db1, "plan", OpenMode.kForRead);
        List<OdDbEntity> entities = OdDbEntityIterable.getStream(plan, OpenMode.kForRead).toList();
        assertEquals(List.of("pipes", "0"), entities.stream().map(OdDbEntity::layer).toList());
        // The copied reference resolves to a block record in db1, named "valve", with its one
        // circle. So the definition is copied, not shared across the two databases.
        OdDbBlockTableRecord copiedValve = OdDbBlockTableRecordUtil.getBlockTableRecord(OdDbBlockReference.cast(entities.get(1)), OpenMode.kForRead);
        assertSame(db1, copiedValve.database());
        assertEquals("valve", copiedValve.getName());
        assertEquals(1, OdDbEntityIterable.getStream(copiedValve, OpenMode.kForRead).count());
    }
}
