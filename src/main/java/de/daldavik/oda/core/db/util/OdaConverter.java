package de.daldavik.oda.core.db.util;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGeCircArc3d;
import com.opendesign.core.OdGeEllipArc3d;
import com.opendesign.core.OdGeLine3d;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGePoint3dArray;
import com.opendesign.core.OdGePolyline3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGsDCPoint;
import com.opendesign.td.OdDb3dPolylineVertex;
import com.opendesign.td.OdDbArc;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEllipse;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdDbObjectIdArray;
import com.opendesign.td.OdDbPolyline;

import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * The {@code OdaConverter} interface provides conversions between ODA geometry
 * types and Java geometry types as well as unit conversion between meters and
 * millimeters.
 * <p>
 * All conversions are default methods, so a shared instance is available as
 * {@code INSTANCE}; the static {@code cnvTo} methods delegate to it.
 *
 */
public interface OdaConverter {
    double SCALE_METER_TO_MILLI = 1000d;
    /**
     * This is the reverse factor, 0.001, used where millimeters become meters.
     */
    double SCALE_MILLI_TO_METER = 1 / SCALE_METER_TO_MILLI;
    
    /**
     * INSTANCE is a stateless implementation that the static cnvTo overloads share.
     */
    OdaConverter INSTANCE = new OdaConverter() {};
    
    public static OdGePoint3d cnvTo(Point3d point3d) {
        return INSTANCE.cnvToOdGePoint3d(point3d);
    }

    default OdGePoint3d cnvToOdGePoint3d(Point3d point3d) {
        return new OdGePoint3d(point3d.getX(), point3d.getY(), point3d.getZ());
    }

    default OdGeVector3d cnvToOdGeVector3d(Point3d point3d) {
        return new OdGeVector3d(point3d.getX(), point3d.getY(), point3d.getZ());
    }

    public static Point3d cnvTo(OdGePoint3d odGePoint3d) {
        return INSTANCE.cnvToPoint3d(odGePoint3d);
    }

    default OdDb3dPolylineVertex cnvToOdDb3dPolylineVertex(Point2D point2D, double zHeight) {
        OdDb3dPolylineVertex odDb3dPolylineVertex = OdDb3dPolylineVertex.createObject();
        odDb3dPolylineVertex.setPosition(new OdGePoint3d(point2D.getX(), point2D.getY(), zHeight));
        return odDb3dPolylineVertex;
    }

    default Point3d[] getLinePath(OdGePoint3dArray odGePoint3dArray) {
        // The 2 is only the starting capacity of the list. It does not limit the number of points.
        final List<Point3d> point3ds = new ArrayList<>(2);
        odGePoint3dArray.forEach(odGePoint3d -> point3ds.add(cnvToPoint3d(odGePoint3d)));
        return point3ds.toArray(new Point3d[point3ds.size()]);
    }

    /**
     * Converts a point in millimeters to world coordinates in meters.
     * The {@code SCALE_MILLI_TO_METER} factor is applied for the conversion.
     *
     * @param point3dMillimeter The point in millimeters.
     * @return The point in world coordinates as a 3D point in meters.
     */
    default Point3d cnvMilimeterToWorld(Point3d point3dMillimeter) {
        Point3d worldPoint3d = new Point3d(point3dMillimeter);
        worldPoint3d.scale(SCALE_MILLI_TO_METER);
        return worldPoint3d;
    }

    /**
     * Converts a point in world coordinates to millimeters.
     *
     * This method applies a scaling factor of 1000 to transform
     * a given 3D world coordinate point into a 3D point measured in millimeters.
     *
     * @param worldPoint3d The 3D point in world coordinates to be converted.
     * @return A {@link Point3d} object representing the 3D point in millimeters.
     */
    default Point3d cnvWorldToMillimeter(Point3d worldPoint3d) {
        Point3d millimeterPoint3d = new Point3d(worldPoint3d);
        millimeterPoint3d.scale(SCALE_METER_TO_MILLI);
        return millimeterPoint3d;
    }

    default Point3d cnvToPoint3d(OdGePoint3d odGePoint3d) {
        return new Point3d(odGePoint3d.getX(), odGePoint3d.getY(), odGePoint3d.getZ());
    }

    public static OdGePoint2d cnvTo(Point2D point2D) {
        return INSTANCE.cnvToOdGePoint2d(point2D);
    }

    default OdGsDCPoint cnvToOdGsDCPoint(Point2D point2D) {
        // Math.rint rounds half to even, so 2.5 becomes 2 and 3.5 becomes 4.
        return new OdGsDCPoint((int) Math.rint(point2D.getX()), (int) Math.rint(point2D.getY()));
    }

    default OdGePoint2d cnvToOdGePoint2d(Point2D point2D) {
        return new OdGePoint2d(point2D.getX(), point2D.getY());
    }

    default Point2D cnvToPoint2D(OdGePoint2d odGePoint2d) {
        return new Point2D.Double(odGePoint2d.getX(), odGePoint2d.getY());
    }

    public static Point cnvTo(OdGePoint2d odGePoint2) {
        return INSTANCE.cnvToPoint(odGePoint2);
    }

    default Point cnvToPoint(OdGePoint2d odGePoint2d) {
        // The cast truncates toward zero, so -1.7 becomes -1. This differs from the rounding in
        // cnvToOdGsDCPoint.
        return new Point((int) odGePoint2d.getX(), (int) odGePoint2d.getY());
    }

    public static OdGeLine3d cnvTo(OdDbLine odDbLine) {
        return INSTANCE.cnvToOdGeLine3d(odDbLine);
    }

    default OdGeLine3d cnvToOdGeLine3d(OdDbLine odDbLine) {
        return new OdGeLine3d(odDbLine.startPoint(), odDbLine.endPoint());
    }

    default OdGePolyline3d cnvToOdGePolyline3d(OdDbPolyline odDbPolyline) {
        return new OdGePolyline3d(cnvToOdGePoint3dArray(odDbPolyline));
    }

    default OdGePoint3dArray cnvToOdGePoint3dArray(OdDbPolyline odDbPolyline) {
        OdGePoint3dArray odGePoint3dArray = new OdGePoint3dArray();
        for (long i = 0; i < odDbPolyline.numVerts(); i++) {
            OdGePoint3d odGePoint3d = new OdGePoint3d();
            odDbPolyline.getPointAt(i, odGePoint3d);
            odGePoint3dArray.add(odGePoint3d);
        }
        // For a closed polyline the first vertex is added again at the end, so the path ends where
        // it began. This is only done with at least three vertices, which means two-vertex closed
        // polylines stay open.
        if (odDbPolyline.isClosed() && odDbPolyline.numVerts() > 2) {
            OdGePoint3d odGePoint3d = new OdGePoint3d();
            odDbPolyline.getPointAt(0, odGePoint3d);
            odGePoint3dArray.add(odGePoint3d);
        }
        return odGePoint3dArray;
    }

    default OdGeEllipArc3d cnvToOdGeEllipArc3d(OdDbEllipse odDbEllipse) {
        OdGeVector3d majorAxis = odDbEllipse.majorAxis();
        OdGeVector3d minorAxis = odDbEllipse.minorAxis();
        return new OdGeEllipArc3d(
                odDbEllipse.center(),
                majorAxis,
                minorAxis,
                majorAxis.length(),
                minorAxis.length(),
                odDbEllipse.startAngle(),
                odDbEllipse.endAngle());
    }

    default OdGeCircArc3d cnvToOdGeCircArc3d(OdDbArc odDbArc) {
        return new OdGeCircArc3d(
                odDbArc.center(),
                odDbArc.normal(),
                getRefAngle(odDbArc),
                odDbArc.radius(),
                odDbArc.startAngle(),
                odDbArc.endAngle());
    }

    /**
     * The reference vector points from the center along angle 0, the x axis of the XY plane, with
     * length equal to the radius; the arc's start and end angles are measured from it.
     */
    default OdGeVector3d getRefAngle(OdDbArc odDbArc) {
        return new OdGeVector3d(odDbArc.radius(), 0, 0);
    }

    /*
     * get an OdDbObjectIdArray result from a List of OdDbHandle
     */
    default OdDbObjectIdArray cnvToOdDbObjectIdArray(
            OdDbDatabase odDbDatabase, List<OdDbHandle> odDbHandles) throws Exception {
        // The transaction is closed even when a lookup throws. Exceptions are passed to the
        // caller, not logged.
        try (AutoCloseable autoCloseableTransaction =
                OdaMemoryTransaction.validateOdaMemoryTransaction()) {
            OdDbObjectIdArray odDbObjectIdArray = new OdDbObjectIdArray();
            odDbHandles
                    .stream()
                    .map(odDbDatabase::getOdDbObjectId)
                    .forEach(odDbObjectIdArray::add);
            return odDbObjectIdArray;
        }
    }

    /*
     * get a List of OdDbHandle from an OdDbObjectIdArray datatype
     */
    default List<OdDbHandle> cnvToOdDbHandles(
            OdDbDatabase odDbDatabase, OdDbObjectIdArray odDbObjectIdArray) throws Exception {
        try (AutoCloseable autoCloseableTransaction =
                OdaMemoryTransaction.validateOdaMemoryTransaction()) {
            List<OdDbHandle> odDbHandles = new ArrayList<>(2);
            odDbObjectIdArray.forEach(
                    odDbObjectId -> odDbHandles.add(odDbObjectId.getHandle()));
            return odDbHandles;
        }
    }
}
