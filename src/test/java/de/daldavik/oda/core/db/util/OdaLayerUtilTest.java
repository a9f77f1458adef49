/*
 * Tests the layer table helpers of OdaLayerUtil and OdaLayerData against a fresh empty database in
 * each test. Covered are adding and finding layers, switching layers off or freezing them,
 * freezing the off layers for a while and thawing them, and deleting unused or named layers.
 * Setters that report a change return true only when a flag really changes. The OdaLayerData list
 * starts with layer "0" and leaves out a layer named like a file, such as "plan.dxf".
 */
package de.daldavik.oda.core.db.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLayerTableRecord;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.OdaSystemServices;

import java.util.List;

import org.junit.jupiter.api.Test;

class OdaLayerUtilTest {
    private final OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();

    @Test
    void aLayerAddedAndSwitchedOffIsListedHidden() {
        OdDbObjectId walls = OdaLayerUtil.addLayer(db, "walls", OdaLayerUtil.DEFAULT_LINE_TYPE);
        OdaLayerUtil.addLayer(db, "plan.dxf", OdaLayerUtil.DEFAULT_LINE_TYPE);

        // Looking up "WALLS" returns the id of the existing "walls" layer, so the lookup ignores
        // case and makes no new layer.
        assertEquals(walls, OdaLayerUtil.createLayerIdIfNeeded(db, "WALLS"));
        assertTrue(OdaLayerUtil.setIsOff(db, "walls", true));
        // The layer is already off, so nothing changes and the call returns false.
        assertFalse(OdaLayerUtil.setIsOff(db, "walls", true));
        List<OdaLayerData> layers = OdaLayerUtil.getOdaLayerDataList(db);
        // "plan.dxf" is in the layer table, but the list leaves it out.
        assertEquals(List.of("0", "walls"), layers.stream().map(OdaLayerData::getLayerName).toList());
        // The node shows the off layer as hidden, matching the record's flag.
        assertTrue(layers.get(1).isHidden() && OdaLayerUtil.getIsOff(db, "walls"));
        assertEquals("walls", OdaLayerUtil.getLayerName(walls));
    }

    @Test
    void layerNodesSwitchTheirRecordsAndFollowThem() {
        OdaLayerUtil.addLayer(db, "walls", OdaLayerUtil.DEFAULT_LINE_TYPE);
        // nodes[0] is layer "0" and nodes[1] is "walls", in list order.
        OdaLayerData[] nodes = OdaLayerUtil.getOdaLayerDataList(db).toArray(OdaLayerData[]::new);

        // Freezing the nodes sets the record of every node, layer "0" included. Repeating it
        // changes nothing and returns false.
        assertTrue(OdaLayerData.setIsFrozen(nodes, true));
        assertFalse(OdaLayerData.setIsFrozen(nodes, true));
        assertTrue(OdaLayerUtil.getIsFrozen(db, "0") && OdaLayerUtil.getIsFrozen(db, "walls"));
        // A frozen layer's node counts as hidden.
        assertTrue(nodes[1].isHidden());
        // An empty array changes nothing, so the result is false.
        assertFalse(OdaLayerData.setIsOff(new OdaLayerData[0], true));
    }

    @Test
    void onlyLayersThatAreOffAndNotFrozenAreFrozenAndThawedAgain() {
        OdaLayerUtil.addLayer(db, "off", OdaLayerUtil.DEFAULT_LINE_TYPE);
        OdaLayerUtil.addLayer(db, "frozen", OdaLayerUtil.DEFAULT_LINE_TYPE);
        OdaLayerUtil.setIsOff(db, "off", true);
        OdaLayerUtil.setIsOff(db, "frozen", true);
        OdaLayerUtil.setIsFrozen(db, "frozen", true);

        // Only "off" is returned: "frozen" is off too but already frozen, so freezeOffLayers skips
        // it.
        List<OdDbLayerTableRecord> frozen = OdaLayerUtil.freezeOffLayers(db);
        assertEquals(List.of("off"), frozen.stream().map(OdDbLayerTableRecord::getName).toList());
        // Only the returned records are thawed, so the layer that was frozen before stays frozen.
        OdaLayerUtil.unFreezeLayers(db, frozen);
        assertFalse(OdaLayerUtil.getIsFrozen(db, "off"));
        assertTrue(OdaLayerUtil.getIsFrozen(db, "frozen"));
    }

    @Test
    void unusedLayersAreDeletedButLayerZeroAndUsedLayersStay() {
        OdDbObjectId used = OdaLayerUtil.addLayer(db, "used", OdaLayerUtil.DEFAULT_LINE_TYPE);
        OdaLayerUtil.addLayer(db, "unused", OdaLayerUtil.DEFAULT_LINE_TYPE);
        OdDbLine line = OdDbLine.createObject();
        line.setDatabaseDefaults(db);
        line.setLayer(used);
        // The line, on layer "used", is appended straight to model space so that this layer counts
        // as in use.
        OdDbBlockTableRecord.cast(db.getModelSpaceId().safeOpenObject(OpenMode.kForWrite)).appendOdDbEntity(line);

        OdaLayerUtil.deleteUnusedLayers(db);
        OdaLayerUtil.addLayer(db, "named", OdaLayerUtil.DEFAULT_LINE_TYPE);
        // A name given twice and a name with no layer are both passed over, while "named" is
        // deleted.
        OdaLayerUtil.deleteOdDbLayers(db, List.of("named", "named", "missing"));

        assertNull(OdaLayerUtil.getLayerObjectId(db, "unused"));
        assertNull(OdaLayerUtil.getLayerObjectId(db, "named"));
        assertTrue(OdaLayerUtil.getOdDbLayerTableRecord(db, "used", OpenMode.kForRead).isPresent());
        assertTrue(OdaLayerUtil.getOdDbLayerTableRecord(db, "0", OpenMode.kForRead).isPresent());
        // A second run still keeps "0" and "used", so the deletion can run again safely.
        OdaLayerUtil.deleteUnusedLayers(db);
        assertEquals(List.of("0", "used"), OdaLayerUtil.getLayerNames(db));
        assertEquals(List.of("0", "used"), OdaLayerUtil.getOdaLayerDataList(db).stream().map(OdaLayerData::getLayerName).toList());
    }
}
