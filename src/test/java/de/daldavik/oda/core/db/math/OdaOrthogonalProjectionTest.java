/*
 * Drives OdaOrthogonalProjection.orthogonalProjection against entities of a fresh in-memory
 * database: points, lines, open and closed polylines, a 3D face, circles, arcs, ellipses and a
 * block reference. Each case clicks near an entity and expects either the snapped world point or
 * null. Null is expected when the click is out of reach, when the entity kind is not handled, or
 * when the entity belongs to no database. The test projection scales world points by 10 and flips
 * y, so the 5-pixel pick tolerance equals half a drawing unit. Separate tests cover arcs and
 * ellipses running through 0 degrees, and a rotated, scaled block reference.
 */
package de.daldavik.oda.core.db.math;

import static de.daldavik.oda.core.db.util.TestDrawings.append;
import static de.daldavik.oda.core.db.util.TestDrawings.p;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGeScale3d;
import com.opendesign.td.OdDbArc;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbCircle;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEllipse;
import com.opendesign.td.OdDbFace;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbPoint;
import com.opendesign.td.OdDbPolyline;
import com.opendesign.td.OdDbText;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.OdaSystemServices;
import de.daldavik.oda.core.db.util.OdDbBlockTableRecordUtil;

import java.awt.geom.Point2D;
import java.util.Optional;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class OdaOrthogonalProjectionTest {
    /** 10 pixels a drawing unit, 5 pixels pick tolerance, 0.2 units to snap onto a vertex. */
    private final OdaOrthogonalProjection projection = new OdaOrthogonalProjection(
            point -> new Point2D.Double(point.getX() * 10, -point.getY() * 10), 5, 0.2);
    private final OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();
    private final OdDbBlockTableRecord modelSpace = OdDbBlockTableRecordUtil.getModelSpaceBlockTableRecord(db, OpenMode.kForWrite);

    /**
     * Clicks at (x, y, 0) with no extra option and returns the snapped point, or null when nothing
     * is within reach.
     */
    private Point3d snap(OdDbObject entity, double x, double y) {
        return projection.orthogonalProjection(entity, new Point3d(x, y, 0), Optional.empty());
    }

    @Test
    void aPointSnapsOntoEachEntityKindWithinThePickTolerance() {
        OdDbPoint point = append(modelSpace, OdDbPoint.createObject());
        point.setPosition(p(1, 1));
        OdDbLine line = append(modelSpace, OdDbLine.createObject());
        line.setEndPoint(p(10, 0));
        OdDbPolyline square = append(modelSpace, OdDbPolyline.createObject());
        for (double[] vertex : new double[][] {{0, 0}, {4, 0}, {4, 4}, {0, 4}}) {
            square.addVertexAt(square.numVerts(), new OdGePoint2d(vertex[0], vertex[1]));
        }
        square.setClosed(true);
        OdDbPolyline corner = append(modelSpace, OdDbPolyline.createObject());
        for (double[] vertex : new double[][] {{13.83, -9.24}, {10, 0}, {20, 0}}) {
            corner.addVertexAt(corner.numVerts(), new OdGePoint2d(vertex[0], vertex[1]));
        }
        OdDbFace face = append(modelSpace, OdDbFace.createObject());
        face.setVertexAt(1, p(6, 0));
        face.setVertexAt(2, p(6, 6));
        face.setVertexAt(3, p(6, 6));
        OdDbCircle circle = append(modelSpace, OdDbCircle.createObject());
        circle.setRadius(5);
        OdDbArc arc = append(modelSpace, OdDbArc.createObject());
        arc.setRadius(2);
        arc.setEndAngle(Math.PI);
        OdDbEllipse ellipse = append(modelSpace, OdDbEllipse.createObject());
        ellipse.set(p(0, 0), OdGeVector3d.getKZAxis(), new OdGeVector3d(4, 0, 0), 0.5, 0, 2 * Math.PI);

        // A click 0.1 units away is 1 pixel and snaps. The next click, 0.5 units away, is exactly
        // 5 pixels and is already rejected.
        assertEquals(new Point3d(1, 1, 0), snap(point, 1.1, 1));
        assertNull(snap(point, 1.5, 1));
        OdaProjection3d onLine = (OdaProjection3d) snap(line, 4, 0.3);
        assertEquals(new Point3d(4, 0, 0), onLine);
        // x = 4 lies mid-line, 4 units from the nearest end and well outside the 0.2-unit vertex
        // snap.
        assertFalse(onLine.isLineEnd());
        // A click 1.2 units off the line is 12 pixels away.
        assertNull(snap(line, 4, 1.2));
        // Clicks beyond either end of the segment find nothing, though they lie only 3 pixels from
        // its extension.
        assertNull(snap(line, -3, 0.3));
        assertNull(snap(line, 13, 0.3));
        // (9.9, 0.1) is about 0.14 units from the end (10, 0), inside the 0.2-unit vertex snap.
        assertTrue(((OdaProjection3d) snap(line, 9.9, 0.1)).isLineEnd());
        // The click lands on the closing edge from (0,4) back to (0,0), which setClosed(true)
        // adds.
        assertEquals(new Point3d(0, 2, 0), snap(square, 0.2, 2));
        // The first leg, from (13.83,-9.24) to (10,0), passes about 0.88 units (8.8 pixels) from
        // the click. The point therefore falls on the second leg, 0.95 units past the shared
        // vertex.
        assertEquals(new Point3d(10.95, 0, 0), round(snap(corner, 10.95, 0)));
        // The face's vertex 0 stays at the origin and vertices 2 and 3 coincide, so the face is a
        // triangle. (6.1, 6) lies 0.1 units from its vertex (6,6).
        assertEquals(new Point3d(6, 6, 0), snap(face, 6.1, 6));
        // The click is about 0.3 units off the diagonal y = x from (6,6) back to the origin. The
        // foot of the perpendicular is (2.79 + 3.21) / 2 = 3 on both axes.
        assertEquals(new Point3d(3, 3, 0), round(snap(face, 2.79, 3.21)));
        assertEquals(new Point3d(-5, 0, 0), round(snap(circle, -5.1, 0)));
        // The click lies 5.3 units out at 60 degrees (5.3 × cos 60° = 2.65) and is pulled back
        // along that ray to radius 5.
        assertEquals(new Point3d(2.5, 4.330127, 0), round(snap(circle, 2.65, 4.589935)));
        assertEquals(new Point3d(0, 2, 0), round(snap(arc, 0, 2.1)));
        // (0,-2) lies at 270 degrees, outside the arc's 0 to 180 degree span, so a point exactly
        // on the full circle still gives null.
        assertNull(snap(arc, 0, -2));
        // A radius ratio of 0.5 on the 4-unit major axis puts the minor-axis end at (0,2).
        assertEquals(new Point3d(0, 2, 0), round(snap(ellipse, 0, 2.1)));
        // Text is not a snappable kind, and a line never appended to a database gives null as
        // well.
        assertNull(snap(append(modelSpace, OdDbText.createObject()), 0, 0));
        assertNull(snap(OdDbLine.createObject(), 0, 0));
    }

    @Test
    void arcsAndEllipsesRunThroughZeroDegreesToTheirExactEnd() {
        OdDbArc throughZero = append(modelSpace, OdDbArc.createObject());
        throughZero.setRadius(4);
        throughZero.setStartAngle(1.5 * Math.PI);
        throughZero.setEndAngle(Math.PI / 2);
        OdDbArc quarter = append(modelSpace, OdDbArc.createObject());
        quarter.setCenter(p(0, 20));
        quarter.setRadius(4);
        quarter.setEndAngle(Math.PI / 2);
        OdDbEllipse ellipseThroughZero = append(modelSpace, OdDbEllipse.createObject());
        ellipseThroughZero.set(p(0, 0), OdGeVector3d.getKZAxis(), new OdGeVector3d(4, 0, 0), 0.5, 1.5 * Math.PI, Math.PI / 2);
        OdDbEllipse ellipseQuarter = append(modelSpace, OdDbEllipse.createObject());
        ellipseQuarter.set(p(0, 20), OdGeVector3d.getKZAxis(), new OdGeVector3d(4, 0, 0), 0.5, 0, Math.PI / 2);
        OdDbEllipse ellipseEighth = append(modelSpace, OdDbEllipse.createObject());
        ellipseEighth.set(p(0, 0), OdGeVector3d.getKZAxis(), new OdGeVector3d(4, 0, 0), 0.5, 0, Math.PI / 4);

        // Start 270° and end 90° run counterclockwise through 0°, so (4,0) belongs to the arc even
        // though 0 lies outside the numeric range 90..270.
        assertEquals(new Point3d(4, 0, 0), round(snap(throughZero, 4.3, 0)));
        // A click exactly on the 90-degree end point still snaps, so the end of the span is
        // included.
        assertEquals(new Point3d(0, 24, 0), round(snap(quarter, 0, 24)));
        assertEquals(new Point3d(4, 0, 0), round(snap(ellipseThroughZero, 4.3, 0)));
        // The quarter ellipse ends at the minor-axis top, 2 above its centre (0,20).
        assertEquals(new Point3d(0, 22, 0), round(snap(ellipseQuarter, 0, 22)));
        // The end angle of 45 degrees from the major axis is where y = x: at x = 4 / sqrt(5).
        assertEquals(new Point3d(1.788854, 1.788854, 0), round(snap(ellipseEighth, 1.8, 1.8)));
    }

    @Test
    void entitiesOfARotatedAndScaledBlockSnapWhereTheReferenceShowsThem() {
        OdDbBlockTableRecord block = OdDbBlockTableRecordUtil.createOdDbBlockTableRecord(db, "bar");
        OdDbLine line = append(block, OdDbLine.createObject());
        line.setEndPoint(p(1, 0));
        OdDbBlockReference reference = append(modelSpace, OdDbBlockReference.createObject());
        reference.setBlockTableRecord(block.objectId());
        reference.setPosition(p(10, 10));
        reference.setRotation(Math.PI / 2);
        reference.setScaleFactors(new OdGeScale3d(2, 2, 1));

        // The block line (0,0)-(1,0) is scaled by 2, turned 90° and moved to (10,10), so it runs
        // from (10,10) to (10,12). (10.3, 11) is 3 pixels from its middle.
        assertEquals(new Point3d(10, 11, 0), round(snap(reference, 10.3, 11)));
        // Snapping on the block's own line also returns the world point where the reference shows
        // it.
        assertEquals(new Point3d(10, 11, 0), round(snap(line, 10.3, 11)));
        // (11.5, 11) is 1.5 units, or 15 pixels, from the transformed line.
        assertNull(snap(reference, 11.5, 11));
    }

    /**
     * Rounds each coordinate to 6 decimals, so trigonometric rounding noise does not break the
     * exact Point3d equality in the assertions.
     */
    private static Point3d round(Point3d point) {
        return new Point3d(Math.round(point.getX() * 1e6) / 1e6, Math.round(point.getY() * 1e6) / 1e6, Math.round(point.getZ() * 1e6) / 1e6);
    }
}
