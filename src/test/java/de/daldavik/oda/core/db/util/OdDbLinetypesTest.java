/*
 * Sets up the linetype table with OdDbLinetypes, calling the init twice, then rescales by 2 and
 * checks the dash patterns of three linetypes.
 */
package de.daldavik.oda.core.db.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLinetypeTable;
import com.opendesign.td.OdDbLinetypeTableRecord;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.OdaSystemServices;

import org.junit.jupiter.api.Test;

class OdDbLinetypesTest {

    @Test
    void linetypesAreCreatedOnceAndRescaledFromTheirCurrentLength() {
        OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();
        OdDbLinetypes.initOdDbLinetypeTable(db);
        // A second init on the same database must not fail on the linetypes already present.
        OdDbLinetypes.initOdDbLinetypeTable(db);
        OdDbLinetypes.rescaleLineTypes(db, 2.0);

        OdDbLinetypeTableRecord dashed = linetype(db, "Dashed");
        assertEquals(0.36, dashed.patternLength(), 1e-12);
        assertEquals(0.24, dashed.dashLengthAt(0), 1e-12);
        // A negative dash length is a gap, so 0.24 + 0.12 gives the 0.36 pattern length.
        assertEquals(-0.12, dashed.dashLengthAt(1), 1e-12);
        OdDbLinetypeTableRecord dots = linetype(db, "StrichLeerPunktLeerPunktLeer");
        assertEquals(6, dots.numDashes());
        // A dash of length 0 is drawn as a dot.
        assertEquals(0.0, dots.dashLengthAt(2));
        assertEquals(0, linetype(db, "CONTINUOUS2").numDashes());
    }

    private static OdDbLinetypeTableRecord linetype(OdDbDatabase db, String name) {
        OdDbLinetypeTable table = OdDbLinetypeTable.cast(db.getLinetypeTableId().safeOpenObject());
        return OdDbLinetypeTableRecord.cast(table.getAt(name).safeOpenObject(OpenMode.kForRead));
    }
}
