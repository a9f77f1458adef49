/*
 * Tests how OdaConverter moves values between the SDK's geometry, database and device types and
 * the AWT and vecmath types. The same test instance also checks the block reference extents and
 * the point checks in OdDbBlockReferenceUtil and OdaGeomUtil. JUnit makes a new instance for each
 * test method, so each test gets its own empty database and its own model space. Entities that
 * must live in the database, such as those whose handles are read back, are put there through
 * TestDrawings.append, which first gives them the database defaults.
 */
package de.daldavik.oda.core.db.util;

import static de.daldavik.oda.core.db.util.TestDrawings.append;
import static de.daldavik.oda.core.db.util.TestDrawings.p;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGeBoundBlock3d;
import com.opendesign.core.OdGeCircArc3d;
import com.opendesign.core.OdGeEllipArc3d;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGsDCPoint;
import com.opendesign.td.OdDbArc;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEllipse;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdDbPolyline;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.OdaSystemServices;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class OdaConverterTest {
    /**
     * The shared INSTANCE serves the instance conversions, while cnvTo is static and is called on
     * the class itself.
     */
    private final OdaConverter converter = OdaConverter.INSTANCE;
    private final OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();
    /**
     * Opened kForWrite so the tests can append entities to model space.
     */
    private final OdDbBlockTableRecord modelSpace = OdDbBlockTableRecordUtil.getModelSpaceBlockTableRecord(db, OpenMode.kForWrite);

    @Test
    void devicePointsRoundHalfToEvenWhileAwtPointsTruncate() {
        // Device points round half to even, so 2.5 becomes 2 and 3.5 becomes 4.
        OdGsDCPoint rounded = converter.cnvToOdGsDCPoint(new Point2D.Double(2.5, 3.5));
        assertEquals(List.of(2, 4), List.of(rounded.getX(), rounded.getY()));
        // The AWT point truncates toward zero instead, so -1.7 becomes -1 and 2.9 becomes 2.
        assertEquals(new Point(-1, 2), OdaConverter.cnvTo(new OdGePoint2d(-1.7, 2.9)));
        // Millimetres to world and back must give the same point.
        assertEquals(new Point3d(1, 2, 3), converter.cnvWorldToMillimeter(converter.cnvMilimeterToWorld(new Point3d(1, 2, 3))));
        // 250 mm becomes 0.25 world units, so one world unit here is 1000 mm.
        assertEquals(new Point3d(0.25, 0, 0), converter.cnvMilimeterToWorld(new Point3d(250, 0, 0)));
    }

    @Test
    void closedPolylinesEndWhereTheyBeganFromThreeVerticesOn() {
        OdDbPolyline polyline = OdDbPolyline.createObject();
        polyline.setClosed(true);
        polyline.addVertexAt(0, new OdGePoint2d(0, 0));
        polyline.addVertexAt(1, new OdGePoint2d(1, 0));
        // With two vertices the closed polyline gives only its 2 points and no closing point.
        assertEquals(2, converter.cnvToOdGePoint3dArray(polyline).size());

        polyline.addVertexAt(2, new OdGePoint2d(1, 1));
        // With a third vertex the path gets a fourth point equal to the first, which closes the
        // triangle (0,0), (1,0), (1,1).
        Point3d[] path = converter.getLinePath(converter.cnvToOdGePoint3dArray(polyline));
        assertEquals(4, path.length);
        assertEquals(path[0], path[3]);
        // The 3D polyline carries the same closing point, so it has 4 fit points.
        assertEquals(4, converter.cnvToOdGePolyline3d(polyline).numFitPoints());
    }

    @Test
    void arcsEllipsesLinesAndHandlesConvert() throws Exception {
        OdDbArc arc = OdDbArc.createObject();
        arc.setCenter(p(1, 1));
        arc.setRadius(2);
        arc.setStartAngle(Math.PI / 2);
        arc.setEndAngle(Math.PI);
        // With centre (1,1) and radius 2, start angle π/2 lies at (1, 1+2) = (1,3) and end angle π
        // lies at (1-2, 1) = (-1,1). Both points must match, which shows that centre, radius and
        // both angles carry over.
        OdGeCircArc3d circArc = converter.cnvToOdGeCircArc3d(arc);
        assertTrue(circArc.evalPoint(circArc.startAng()).isEqualTo(p(1, 3)) && circArc.evalPoint(circArc.endAng()).isEqualTo(p(-1, 1)));
        OdDbEllipse ellipse = OdDbEllipse.createObject();
        // The major axis vector (6,0,0) with radius ratio 0.5 gives a major radius of 6 and a
        // minor radius of 6 × 0.5 = 3 over the full sweep from 0 to 2π.
        ellipse.set(p(0, 0), OdGeVector3d.getKZAxis(), new OdGeVector3d(6, 0, 0), 0.5, 0, 2 * Math.PI);
        OdGeEllipArc3d ellipArc = converter.cnvToOdGeEllipArc3d(ellipse);
        assertEquals(List.of(6.0, 3.0), List.of(ellipArc.majorRadius(), ellipArc.minorRadius()));
        // The line is appended so that it has a handle for the round trip below. Its end point
        // must lie on the converted geometric line.
        OdDbLine line = append(modelSpace, OdDbLine.createObject());
        line.setEndPoint(p(3, 4));
        assertEquals(p(3, 4), OdaConverter.cnvTo(line).closestPointTo(p(3, 4)));

        List<OdDbHandle> handles = List.of(line.handle(), modelSpace.handle());
        // Handles go to object ids and back in the same order, for an entity and for a block table
        // record alike.
        assertEquals(handles, converter.cnvToOdDbHandles(db, converter.cnvToOdDbObjectIdArray(db, handles)));
    }

    @Test
    void extentsAndCentreOfABlockReferenceFollowItsPlacement() {
        // Block "bar" holds one line that ends at (2,0). Placed at (10,0) and turned by π/2, the
        // line runs from (10,0) to (10,2).
        OdDbBlockTableRecord block = OdDbBlockTableRecordUtil.createOdDbBlockTableRecord(db, "bar");
        append(block, OdDbLine.createObject()).setEndPoint(p(2, 0));
        OdDbBlockReference reference = append(modelSpace, OdDbBlockReference.createObject());
        reference.setBlockTableRecord(block.objectId());
        reference.setPosition(p(10, 0));
        reference.setRotation(Math.PI / 2);

        // The centre is the middle of that placed line, (10,1).
        assertTrue(OdDbBlockReferenceUtil.center(reference).isEqualTo(p(10, 1)));
        OdGeBoundBlock3d box = OdaGeomUtil.getOdGeBoundBlock3d(reference);
        // The bounding box is taken after the reference's rotation and offset, not from the
        // block's own coordinates.
        assertTrue(box.minPoint().isEqualTo(p(10, 0)) && box.maxPoint().isEqualTo(p(10, 2)));
        // The points are valid while all coordinates are numbers, and not valid once any
        // coordinate is NaN.
        assertTrue(OdaGeomUtil.validOdGePoint3ds(p(1, 2), p(3, 4)));
        assertFalse(OdaGeomUtil.validOdGePoint3ds(p(1, 2), new OdGePoint3d(Double.NaN, 0, 0)));
    }
}
