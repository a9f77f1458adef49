package de.daldavik.oda.core.db.util;

import com.opendesign.core.OdGeBoundBlock3d;
import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdDbObject;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Objects;

import javax.vecmath.Point3d;

/**
 * The {@code OdaGeomUtil} class provides utility methods for geometric operations,
 * extents calculations, and coordinate validation.
 */
public class OdaGeomUtil {

    private OdaGeomUtil() {
    }

    /**
     * Validates an array of {@link OdGePoint3d} objects to ensure all points are valid.
     * 
     * @param odGePoint3ds One or more {@link OdGePoint3d} objects to be validated. Null values
     *                  and invalid points will cause validation to fail.
     * @return {@code true} if all provided points are valid; {@code false} otherwise.
     */
    public static boolean validOdGePoint3ds(
            OdGePoint3d... odGePoint3ds) {
        // An empty array passes, because allMatch on an empty stream returns true.
        return Arrays.stream(odGePoint3ds).allMatch(OdaGeomUtil::isValidOdGePoint3d);
    }

    /**
     * Validates whether a given {@link OdGePoint3d} object is valid.
     * 
     * @param odGePoint3d An {@link OdGePoint3d} object to be validated. A null value
     *                   or points with infinite (non-finite) coordinates will
     *                   cause validation to fail.
     * @return {@code true} if the provided point is valid; {@code false} otherwise.
     */
    public static boolean isValidOdGePoint3d(OdGePoint3d odGePoint3d) {
        // Double.isFinite rejects both NaN and infinite values.
        return Objects.nonNull(odGePoint3d)
                && Double.isFinite(odGePoint3d.getX())
                && Double.isFinite(odGePoint3d.getY())
                && Double.isFinite(odGePoint3d.getZ());
    }

    /**
     * Converts a 3D point (point3d) to ODA 3D point (OdGePoint3d)
     * 
     * @param point3d input 3D point of {@link Point3d} to convert to {@link OdGePoint3d}
     * @return {@link OdGePoint3d} If input value is valid
     */
    public static OdGePoint3d cnvToOdGePoint3d(Point3d point3d) {
        return new OdGePoint3d(point3d.getX(), point3d.getY(), point3d.getZ());
    }

    /**
     * Converts a 3D ODA point (OdGePoint3d) to point3d value
     * 
     * @param odGePoint3d input ODA point3d value {@link OdGePoint3d} to convert to {@link Point3d}
     * @return {@link Point3d} The converted point3d value
     */
    public static Point3d cnvToPoint3d(OdGePoint3d odGePoint3d) {
        return new Point3d(odGePoint3d.getX(), odGePoint3d.getY(), odGePoint3d.getZ());
    }

    /**
     * Converts a 2D point (Point2D) to 2D ODA point (OdGePoint2d)
     * 
     * @param point2D input 2D point of {@link Point2D} to convert to {@link OdGePoint2d}
     * @return {@link OdGePoint2d} If input value is valid
     */
    public static OdGePoint2d cnvToOdGePoint2d(Point2D point2D) {
        return new OdGePoint2d(point2D.getX(), point2D.getY());
    }

    /**
     * Converts a 3D ODA point (OdGePoint3d) to point2d value, dropping the Z coordinate
     * 
     * @param odGePoint3d input ODA point3d value {@link OdGePoint3d} to convert to {@link Point2D}
     * @return {@link Point2D} The converted point2d value
     */
    public static Point2D cnvToPoint2D(OdGePoint3d odGePoint3d) {
        // The Z coordinate is dropped without a check.
        return new Point2D.Double(odGePoint3d.getX(), odGePoint3d.getY());
    }

    public static OdGeBoundBlock3d getOdGeBoundBlock3d(OdDbObject odDbObject) {
        OdGeExtents3d odGeExtents3d = getOdGeExtents3d(odDbObject);
        OdGeBoundBlock3d odGeBoundBlock3d = new OdGeBoundBlock3d();
        // The bounding block is axis-aligned and spans the geometric extents of the object.
        odGeBoundBlock3d.set(odGeExtents3d.minPoint(), odGeExtents3d.maxPoint());
        return odGeBoundBlock3d;
    }

    public static OdGeExtents3d getOdGeExtents3d(OdDbObject odDbObject) {
        OdGeExtents3d odGeExtents3d = new OdGeExtents3d();
        // The extents are filled in place. If the object reports no extents, the new, empty
        // extents are returned unchanged.
        odDbObject.getGeomExtents(odGeExtents3d);
        return odGeExtents3d;
    }

    public static void printOdGePoint3d(OdGePoint3d p, String text) {
        System.out.println(text + " X: " + p.getX() + " Y: " + p.getY() + " Z: " + p.getZ());
    }

    public static void printOdGePoint2d(OdGePoint2d p, String text) {
        System.out.println(text + " X: " + p.getX() + " Y: " + p.getY());
    }
}
