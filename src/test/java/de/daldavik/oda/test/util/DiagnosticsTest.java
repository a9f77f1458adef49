/*
 * Puts a line and a reference to a block named wheel into model space, then runs the model-space
 * check, the database printout and the search on layer 0 while capturing everything printed. It
 * checks the entity classes the check collected, the nested printout and the two hits on layer 0.
 * Finally it checks model space again after the line has been erased.
 */
package de.daldavik.oda.test.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbCircle;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.OdaDebugUtil;
import de.daldavik.oda.core.db.OdaSystemServices;
import de.daldavik.oda.core.db.util.OdDbBlockReferenceUtil;
import de.daldavik.oda.core.db.util.OdDbBlockTableRecordUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class DiagnosticsTest {

    @Test
    void modelSpaceIsCheckedPrintedAndSearchedByLayer() {
        OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();
        OdDbBlockTableRecord modelSpace = OdDbBlockTableRecordUtil.getModelSpaceBlockTableRecord(db, OpenMode.kForWrite);
        OdDbLine line = OdDbLine.createObject();
        // Database defaults give the line the current layer, which is 0 in a new database; the
        // layer search below relies on that.
        line.setDatabaseDefaults(db);
        modelSpace.appendOdDbEntity(line);
        OdDbBlockTableRecord block = OdDbBlockTableRecordUtil.createOdDbBlockTableRecord(db, "wheel");
        block.appendOdDbEntity(OdDbCircle.createObject());
        OdDbBlockReferenceUtil.createOdDbBlockReference(block);

        CheckValidationUtil.checkModelSpace(db);
        String printed = printed(() -> {
            OdaDebugUtil.printOdDbDatabase(db);
            OdaHighlightUtil.findObjectsOnHighlightedLayer(db, "0");
        });

        assertEquals(List.of(OdDbLine.class.toString(), OdDbBlockReference.class.toString()), CheckValidationUtil.entityClasses);
        assertTrue(printed.startsWith("OdDbDatabase:\n   OdDbBlockTable:\n      odDbBlockTableRecord.getName() *Model_Space:"));
        assertTrue(printed.contains("         odDbBlockReference.scaleFactors(): 1.0,1.0,1.0\n            odDbBlockTableRecord.getName() wheel:\n"));
        // Both model-space entities lie on layer 0, so the message must appear twice. Because
        // split drops trailing empty strings, this count holds only while some text follows the
        // last message.
        assertEquals(2, printed.split("Highlighted object on Modelspace!").length - 1);

        line.objectId().safeOpenObject(OpenMode.kForWrite).erase();
        CheckValidationUtil.checkRecord(modelSpace);
    }

    /**
     * Swaps System.out for a buffer and restores it in finally, even when printing throws.
     * System.out is global, so any other printing during the swap also lands in the buffer.
     */
    private static String printed(Runnable printing) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            printing.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }
}
