/*
 * Pins two constant lookups: line widths clamped into the line-weight table, and line-style
 * numbers mapped to names, with CONTINUOUS for a number past the table.
 */
package de.daldavik.oda.core.db.constants;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ConstantsTest {

    @Test
    void lineWidthsAreClampedToTheTable() {
        // At -3, below the table, the result is 0; at 20, above it, the result is 211.
        assertEquals(0, OdaLineWidth.cnvToOdaLineWeight(-3));
        assertEquals(30, OdaLineWidth.cnvToOdaLineWeight(2));
        assertEquals(211, OdaLineWidth.cnvToOdaLineWeight(20));
    }

    @Test
    void unknownLineStyleNumbersFallBackToContinuous() {
        assertEquals("StrichLeer2PunktLeer", OdaDefaultDashes.getLineStyleName(7));
        assertEquals("CONTINUOUS", OdaDefaultDashes.getLineStyleName(8));
    }
}
