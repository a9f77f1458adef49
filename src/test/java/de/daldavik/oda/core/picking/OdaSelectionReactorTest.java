/*
 * Tests OdaSelectionReactor, which keeps the pick paths that run through a reference on the top
 * layer named in its constructor, here "Plan". Its drawable-description callback serves single
 * selection: it stores the first such path and asks the picking to stop. Its path-node callback
 * serves select-all: it stores every such path with its selection marker and returns 0. Stored
 * paths come back as OdGiPathNodeWrapper chains from the leaf up, and these can report handles, a
 * layer and the block transforms along the way. The fixture puts the door in block "Floor", places
 * that block in model space through "plan", and adds the loose line on layer 0.
 */
package de.daldavik.oda.core.picking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.opendesign.core.OdDbStub;
import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGiDrawableDesc;
import com.opendesign.core.OdGiPathNode;
import com.opendesign.core.OdGiViewport;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTable;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.OdaSystemServices;
import de.daldavik.oda.core.db.util.OdaLayerUtil;
import de.daldavik.oda.core.db.util.TestDrawings;

import java.util.List;

import org.junit.jupiter.api.Test;

class OdaSelectionReactorTest {
    private final OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();
    /** A door on layer "Doors" in a block placed by a reference on the top layer "Plan". */
    private final OdDbLine door;
    /**
     * Placed at (7,8), turned by 0.5 and on layer "Plan". Its block transform is the one matrix
     * expected on the door's path.
     */
    private final OdDbBlockReference plan;
    /** A line on layer 0 in model space, on no path to the top layer. */
    private final OdDbLine loose;

    OdaSelectionReactorTest() {
        OdDbBlockTableRecord block = OdDbBlockTableRecord.createObject();
        block.setName("Floor");
        // The block is added to the block table here, before entities are appended to it.
        OdDbBlockTable.cast(db.getBlockTableId().safeOpenObject(OpenMode.kForWrite)).add(block);
        door = TestDrawings.append(block, OdDbLine.createObject());
        door.setLayer(OdaLayerUtil.addLayer(db, "Doors", OdaLayerUtil.DEFAULT_LINE_TYPE));
        OdDbBlockTableRecord modelSpace = OdDbBlockTableRecord.cast(db.getModelSpaceId().safeOpenObject(OpenMode.kForWrite));
        plan = TestDrawings.append(modelSpace, OdDbBlockReference.createObject());
        plan.setBlockTableRecord(block.objectId());
        plan.setPosition(TestDrawings.p(7, 8));
        plan.setRotation(0.5);
        plan.setLayer(OdaLayerUtil.addLayer(db, "Plan", OdaLayerUtil.DEFAULT_LINE_TYPE));
        loose = TestDrawings.append(modelSpace, OdDbLine.createObject());
    }

    /**
     * Path nodes and drawable descriptions take the object id's stub pointer in place of the
     * entity.
     */
    private static OdDbStub stub(OdDbEntity entity) {
        return entity.objectId().asOdDbStubPointer();
    }

    @Test
    void aSingleSelectionKeepsTheFirstTopLayerPathAndStopsThere() {
        OdaSelectionReactor reactor = new OdaSelectionReactor("Plan", false);
        boolean[] marked = new boolean[1];
        // The chain reads from the door up to the plan reference. markToBreak is overridden to
        // record the flag the reactor sets.
        OdGiDrawableDesc hit = new OdGiDrawableDesc(stub(door), new OdGiDrawableDesc(stub(plan), null)) {
            @Override
            public void markToBreak(boolean markToBreak) {
                marked[0] = markToBreak;
            }
        };

        // The loose line has no "Plan" reference on its path, so it is refused and nothing is
        // stored.
        assertFalse(reactor.selected(new OdGiDrawableDesc(stub(loose), null)));
        assertNull(reactor.getOdGiPathNodeWrapper());
        assertTrue(reactor.selected(hit));
        // Accepting the path also marks the picking to break.
        assertTrue(marked[0]);
        // After the first hit, later calls return true but store nothing, so one path remains.
        assertTrue(reactor.selected(new OdGiDrawableDesc(stub(loose), null)));
        assertEquals(1, reactor.getOdGiPathNodeWrappers().size());

        OdGiPathNodeWrapper path = reactor.getOdGiPathNodeWrapper();
        assertEquals(door.handle(), path.getOdDbHandle());
        assertEquals(plan.handle(), path.parent().getOdDbHandle());
        assertNull(path.parent().parent());
        // The layer of this path is the door's layer, "Doors", and not the top layer.
        assertEquals("Doors", path.layer(db));
        OdGeMatrix3d[] transforms = path.getTransformations(db);
        // The one reference on the path gives one matrix.
        assertEquals(1, transforms.length);
        assertTrue(plan.blockTransform().isEqualTo(transforms[0]));
    }

    @Test
    void selectAllCollectsEachTopLayerPathWithItsMarkerAndGoesOn() {
        OdaSelectionReactor reactor = new OdaSelectionReactor("Plan", true);
        OdGiPathNode top = new OdGiPathNode(stub(plan), null, 0);

        // Marker 3 on the loose line is not collected, while the door paths under the top node
        // are. Each call returns 0.
        assertEquals(0, reactor.selected(new OdGiPathNode(stub(loose), null, 3), new OdGiViewport()));
        assertEquals(0, reactor.selected(new OdGiPathNode(stub(door), top, 4), new OdGiViewport()));
        assertEquals(0, reactor.selected(new OdGiPathNode(stub(door), top, 5), new OdGiViewport()));

        List<OdGiPathNodeWrapper> paths = reactor.getOdGiPathNodeWrappers();
        // Two paths with the same top node stay apart and keep their own markers, 4 and 5.
        assertEquals(List.of(4L, 5L), paths.stream().map(OdGiPathNodeWrapper::selectionMarker).toList());
        assertEquals(plan.handle(), paths.get(1).parent().getOdDbHandle());
        // The top-layer reference alone has no other layer on its path.
        assertEquals("?", paths.get(0).parent().layer(db));
    }
}
