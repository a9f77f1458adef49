/*
 * Creates and rescales a fixed set of named dash-pattern linetypes in a drawing database's
 * linetype table. Each private setter handles one name. If the record is missing, it creates it
 * with a built-in base pattern length times the scale. If the record exists, it multiplies the
 * stored pattern length by the scale. Either way, it then rewrites every dash as a fixed fraction
 * of that length. initOdDbLinetypeTable touches only missing names and uses scale 1.0, while
 * rescaleLineTypes runs all eight setters, so repeated rescaling compounds; addLinetype is where
 * every record is created.
 */
package de.daldavik.oda.core.db.util;

import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLinetypeTable;
import com.opendesign.td.OdDbLinetypeTableRecord;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OpenMode;

public class OdDbLinetypes {

    private OdDbLinetypes() {
    }

    /**
     * A second call finds every name present and changes nothing, so existing patterns, including
     * rescaled ones, are kept as they are.
     */
    public static void initOdDbLinetypeTable(OdDbDatabase pDb) {

        OdDbLinetypeTable pLinetypeTbl = OdDbLinetypeTable.cast(pDb.getLinetypeTableId().safeOpenObject(OpenMode.kForWrite));

        // CONTINUOUS2 is added with only a name and no dashes set, unlike the other names, which
        // go through their setters.
        if (!pLinetypeTbl.has("CONTINUOUS2")) {

            addLinetype(pDb, "CONTINUOUS2");
        }

        // With scale 1.0 a newly created record gets exactly its setter's base pattern length, for
        // example 0.18 for Dashed.
        final double linetypeScale = 1.0;

        if (!pLinetypeTbl.has("Dashed")) {

            setDashed(pDb, pLinetypeTbl, linetypeScale);
        }

        if (!pLinetypeTbl.has("PunktLeer")) {

            setPunktLeer(pDb, pLinetypeTbl, linetypeScale);
        }

        if (!pLinetypeTbl.has("StrichLeer1")) {

            setStrichLeer1(pDb, pLinetypeTbl, linetypeScale);
        }

        if (!pLinetypeTbl.has("StrichLeer2")) {

            setStrichLeer2(pDb, pLinetypeTbl, linetypeScale);
        }

        if (!pLinetypeTbl.has("StrichLeerPunktLeer")) {

            setStrichLeerPunktLeer(pDb, pLinetypeTbl, linetypeScale);
        }

        if (!pLinetypeTbl.has("StrichLeer3")) {

            setStrichLeer3(pDb, pLinetypeTbl, linetypeScale);
        }

        if (!pLinetypeTbl.has("StrichLeerPunktLeerPunktLeer")) {

            setStrichLeerPunktLeerPunktLeer(pDb, pLinetypeTbl, linetypeScale);
        }

        if (!pLinetypeTbl.has("StrichLeer2PunktLeer")) {

            setStrichLeer2PunktLeer(pDb, pLinetypeTbl, linetypeScale);
        }
    }

    /**
     * The factor is relative to each record's current pattern length, not to the base length:
     * rescaling Dashed twice by 2.0 turns 0.18 into 0.72. A missing name is created on the way
     * with base length times the factor, so this also fills gaps in the table.
     */
    public static void rescaleLineTypes(OdDbDatabase pDb, double linetypeScale) {

        OdDbLinetypeTable pLinetypeTbl = OdDbLinetypeTable.cast(pDb.getLinetypeTableId().safeOpenObject(OpenMode.kForWrite));

        setDashed(pDb, pLinetypeTbl, linetypeScale);
        setPunktLeer(pDb, pLinetypeTbl, linetypeScale);
        setStrichLeer1(pDb, pLinetypeTbl, linetypeScale);
        setStrichLeer2(pDb, pLinetypeTbl, linetypeScale);
        setStrichLeerPunktLeer(pDb, pLinetypeTbl, linetypeScale);
        setStrichLeer3(pDb, pLinetypeTbl, linetypeScale);
        setStrichLeerPunktLeerPunktLeer(pDb, pLinetypeTbl, linetypeScale);
        setStrichLeer2PunktLeer(pDb, pLinetypeTbl, linetypeScale);
    }

    /**
     * Dash entries follow the linetype sign convention: positive is a drawn stroke, negative a
     * gap, zero a dot. In every setter the absolute values of the dashes add up to the pattern
     * length.
     */
    private static void setDashed(OdDbDatabase pDb, OdDbLinetypeTable pLinetypeTbl, double linetypeScale) {

        OdDbObjectId ltId;
        OdDbLinetypeTableRecord pLt;

        double newPatternLength;

        if (!pLinetypeTbl.has("Dashed")) {

            ltId = addLinetype(pDb, "Dashed");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            // New records start from base length 0.18; the other branch scales whatever length is
            // stored, including one edited elsewhere.
            newPatternLength = 0.18 * linetypeScale;

        } else {

            // For an existing record the stored pattern length, not the base, is the starting
            // point, so the result depends on every earlier rescale.
            ltId = pLinetypeTbl.getAt("Dashed");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            double currentPatternLength = pLt.patternLength();

            newPatternLength = currentPatternLength * linetypeScale;
        }

        // The dash count is set before the dash lengths, and the indices written below stay under
        // it; the dashes are always recomputed from the new length, so any earlier dash
        // proportions are discarded.
        pLt.setNumDashes(2);
        pLt.setPatternLength(newPatternLength);
        // Stroke is 2/3 and gap 1/3 of the length: with 0.18 that gives 0.12 and -0.06.
        pLt.setDashLengthAt(0, newPatternLength * (0.5 + 0.5 / 3.0));
        pLt.setDashLengthAt(1, -newPatternLength * (1.0 / 3.0));
    }

    private static void setPunktLeer(OdDbDatabase pDb, OdDbLinetypeTable pLinetypeTbl, double linetypeScale) {

        OdDbObjectId ltId;
        OdDbLinetypeTableRecord pLt;

        double newPatternLength;

        if (!pLinetypeTbl.has("PunktLeer")) {

            ltId = addLinetype(pDb, "PunktLeer");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            newPatternLength = 0.15 * linetypeScale;

        } else {

            ltId = pLinetypeTbl.getAt("PunktLeer");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            double currentPatternLength = pLt.patternLength();

            newPatternLength = currentPatternLength * linetypeScale;
        }

        pLt.setNumDashes(2);
        pLt.setPatternLength(newPatternLength);
        // A zero-length dash draws a dot, followed by a gap of the whole pattern length, for
        // example -0.15 at base length.
        pLt.setDashLengthAt(0, 0.0);
        pLt.setDashLengthAt(1, -newPatternLength);
    }

    private static void setStrichLeer1(OdDbDatabase pDb, OdDbLinetypeTable pLinetypeTbl, double linetypeScale) {

        OdDbObjectId ltId;
        OdDbLinetypeTableRecord pLt;

        double newPatternLength;

        if (!pLinetypeTbl.has("StrichLeer1")) {

            ltId = addLinetype(pDb, "StrichLeer1");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            newPatternLength = 0.16 * linetypeScale;

        } else {

            ltId = pLinetypeTbl.getAt("StrichLeer1");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            double currentPatternLength = pLt.patternLength();

            newPatternLength = currentPatternLength * linetypeScale;
        }

        pLt.setNumDashes(2);
        pLt.setPatternLength(newPatternLength);
        // Stroke 0.625 and gap 0.375 of the length: at base 0.16 that is 0.1 and -0.06.
        pLt.setDashLengthAt(0, newPatternLength * (0.5 + 0.125));
        pLt.setDashLengthAt(1, -newPatternLength * (0.125 + 0.25));
    }

    private static void setStrichLeer2(OdDbDatabase pDb, OdDbLinetypeTable pLinetypeTbl, double linetypeScale) {

        OdDbObjectId ltId;
        OdDbLinetypeTableRecord pLt;

        double newPatternLength;

        if (!pLinetypeTbl.has("StrichLeer2")) {

            ltId = addLinetype(pDb, "StrichLeer2");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            newPatternLength = 0.32 * linetypeScale;

        } else {

            ltId = pLinetypeTbl.getAt("StrichLeer2");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            double currentPatternLength = pLt.patternLength();

            newPatternLength = currentPatternLength * linetypeScale;
        }

        pLt.setNumDashes(2);
        pLt.setPatternLength(newPatternLength);
        // A 0.6875/0.3125 split: at base 0.32 this is a 0.22 stroke and a 0.1 gap.
        pLt.setDashLengthAt(0, newPatternLength * 0.6875);
        pLt.setDashLengthAt(1, -newPatternLength * 0.3125);
    }

    private static void setStrichLeerPunktLeer(OdDbDatabase pDb, OdDbLinetypeTable pLinetypeTbl, double linetypeScale) {

        OdDbObjectId ltId;
        OdDbLinetypeTableRecord pLt;

        double newPatternLength;

        if (!pLinetypeTbl.has("StrichLeerPunktLeer")) {

            ltId = addLinetype(pDb, "StrichLeerPunktLeer");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            newPatternLength = 0.3 * linetypeScale;

        } else {

            ltId = pLinetypeTbl.getAt("StrichLeerPunktLeer");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            double currentPatternLength = pLt.patternLength();

            newPatternLength = currentPatternLength * linetypeScale;
        }

        pLt.setNumDashes(4);
        pLt.setPatternLength(newPatternLength);
        // Half-length stroke, quarter gap, dot, quarter gap: at base 0.3 that is 0.15, -0.075, 0,
        // -0.075.
        pLt.setDashLengthAt(0, newPatternLength / 2.0);
        pLt.setDashLengthAt(1, -newPatternLength / 4.0);
        pLt.setDashLengthAt(2, 0.0);
        pLt.setDashLengthAt(3, -newPatternLength / 4.0);
    }

    private static void setStrichLeer3(OdDbDatabase pDb, OdDbLinetypeTable pLinetypeTbl, double linetypeScale) {

        OdDbObjectId ltId;
        OdDbLinetypeTableRecord pLt;

        double newPatternLength;

        if (!pLinetypeTbl.has("StrichLeer3")) {

            ltId = addLinetype(pDb, "StrichLeer3");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            newPatternLength = 0.32 * linetypeScale;

        } else {

            ltId = pLinetypeTbl.getAt("StrichLeer3");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            double currentPatternLength = pLt.patternLength();

            newPatternLength = currentPatternLength * linetypeScale;
        }

        pLt.setNumDashes(2);
        pLt.setPatternLength(newPatternLength);
        // Same base length 0.32 as StrichLeer2 but with stroke and gap fractions swapped: a 0.1
        // stroke and a 0.22 gap.
        pLt.setDashLengthAt(0, newPatternLength * 0.3125);
        pLt.setDashLengthAt(1, -newPatternLength * 0.6875);
    }

    private static void setStrichLeerPunktLeerPunktLeer(OdDbDatabase pDb, OdDbLinetypeTable pLinetypeTbl, double linetypeScale) {

        OdDbObjectId ltId;
        OdDbLinetypeTableRecord pLt;

        double newPatternLength;

        if (!pLinetypeTbl.has("StrichLeerPunktLeerPunktLeer")) {

            ltId = addLinetype(pDb, "StrichLeerPunktLeerPunktLeer");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            newPatternLength = 0.375 * linetypeScale;

        } else {

            ltId = pLinetypeTbl.getAt("StrichLeerPunktLeerPunktLeer");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            double currentPatternLength = pLt.patternLength();

            newPatternLength = currentPatternLength * linetypeScale;
        }

        pLt.setNumDashes(6);
        pLt.setPatternLength(newPatternLength);
        // Stroke 0.4, then three gaps of 0.2 with a dot between each pair of gaps. At base 0.375
        // that is a 0.15 stroke and 0.075 gaps, summing to 0.375.
        pLt.setDashLengthAt(0, newPatternLength * (0.4));
        pLt.setDashLengthAt(1, -newPatternLength * (0.2));
        pLt.setDashLengthAt(2, 0);
        pLt.setDashLengthAt(3, -newPatternLength * (0.2));
        pLt.setDashLengthAt(4, 0);
        pLt.setDashLengthAt(5, -newPatternLength * (0.2));
    }

    private static void setStrichLeer2PunktLeer(OdDbDatabase pDb, OdDbLinetypeTable pLinetypeTbl, double linetypeScale) {

        OdDbObjectId ltId;
        OdDbLinetypeTableRecord pLt;

        double newPatternLength;

        if (!pLinetypeTbl.has("StrichLeer2PunktLeer")) {

            ltId = addLinetype(pDb, "StrichLeer2PunktLeer");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            newPatternLength = 0.31 * linetypeScale;

        } else {

            ltId = pLinetypeTbl.getAt("StrichLeer2PunktLeer");

            pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

            double currentPatternLength = pLt.patternLength();

            newPatternLength = currentPatternLength * linetypeScale;
        }

        pLt.setNumDashes(4);
        pLt.setPatternLength(newPatternLength);
        // Fractions of 31 match the base length 0.31, so at scale 1.0 the dashes are 0.15, -0.075,
        // 0.01, -0.075. The 1/31 entry is a short stroke rather than a zero-length dot.
        pLt.setDashLengthAt(0, newPatternLength * (15.0 / 31));
        pLt.setDashLengthAt(1, -newPatternLength * (7.5 / 31));
        pLt.setDashLengthAt(2, newPatternLength * (1.0 / 31));
        pLt.setDashLengthAt(3, -newPatternLength * (7.5 / 31));
    }

    /**
     * Prints the stored pattern length of Dashed to standard output; it expects Dashed to exist
     * already, for example after initOdDbLinetypeTable.
     */
    public static void testDashed(OdDbDatabase pDb) {

        OdDbObjectId ltId;

        OdDbLinetypeTableRecord pLt;

        OdDbLinetypeTable pLinetypeTbl = OdDbLinetypeTable.cast(pDb.getLinetypeTableId().safeOpenObject(OpenMode.kForWrite));

        ltId = pLinetypeTbl.getAt("Dashed");

        pLt = OdDbLinetypeTableRecord.cast(ltId.safeOpenObject(OpenMode.kForWrite));

        System.out.println(pLt.patternLength());
    }

    /**
     * Opens the linetype table for write itself, so callers pass only the database. The new record
     * carries just the name, and the caller sets any dashes by opening the returned id.
     */
    private static OdDbObjectId addLinetype(OdDbDatabase pDb, String name) {

        OdDbLinetypeTable pLinetypeTbl = OdDbLinetypeTable.cast(pDb.getLinetypeTableId().safeOpenObject(OpenMode.kForWrite));

        OdDbLinetypeTableRecord pLt = OdDbLinetypeTableRecord.createObject();

        pLt.setName(name);

        return pLinetypeTbl.add(pLt);
    }
}
