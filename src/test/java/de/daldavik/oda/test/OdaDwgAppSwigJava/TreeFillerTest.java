/*
 * Fills a Swing tree from a database whose model space holds one line and one erased line. It
 * checks the node labels: the database's six children, the two block records, a single line, three
 * linetypes and the ACAD_GROUP dictionary entry.
 */
package de.daldavik.oda.test.OdaDwgAppSwigJava;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.OdaSystemServices;

import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

class TreeFillerTest {

    @Test
    void theTreeShowsWhatEachObjectOwnsButNoErasedObject() {
        OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();
        OdDbBlockTableRecord modelSpace = OdDbBlockTableRecord.cast(db.getModelSpaceId().safeOpenObject(OpenMode.kForWrite));
        modelSpace.appendOdDbEntity(OdDbLine.createObject());
        // The second line is erased right after it is appended, so model space must list only one
        // <AcDbLine>.
        modelSpace.appendOdDbEntity(OdDbLine.createObject()).safeOpenObject(OpenMode.kForWrite).erase();

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(db.isA().name());
        // The database's node is hung under root, so the checks start from root's first child.
        new TreeFiller(db, root).addObject2Tree(db.objectId(), root);

        TreeNode database = root.getChildAt(0);
        assertEquals("<AcDbDatabase>", database.toString());
        assertEquals(List.of("<AcDbBlockTable>", "<AcDbLayerTable>", "<AcDbLinetypeTable>", "<AcDbTextStyleTable>",
                "<AcDbViewportTable>", "<AcDbDictionary>"), names(database));
        assertEquals(List.of("<*Model_Space>", "<*Paper_Space>"), names(database.getChildAt(0)));
        assertEquals(List.of("<AcDbLine>"), names(database.getChildAt(0).getChildAt(0)));
        assertEquals(List.of("<ByBlock>", "<ByLayer>", "<CONTINUOUS>"), names(database.getChildAt(2)));
        // A dictionary entry's label is its key, two spaces, then its class in angle brackets.
        assertEquals(List.of("ACAD_GROUP  <AcDbDictionary>"), names(database.getChildAt(5)));
    }

    private static List<String> names(TreeNode node) {
        return Collections.list(node.children()).stream().map(Object::toString).toList();
    }
}
