package de.daldavik.oda.core.db.util;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGsView;
import com.opendesign.core.OdGsViewImpl;

import de.daldavik.oda.core.exception.OdErrorLogger;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.awt.geom.Point2D;
import java.util.Objects;
import java.util.Optional;

import javax.vecmath.Point3d;

/**
 * This interface defines methods for calculating viewpoint metrics.
 * 
 *
 */
public interface OdGsViewMetrics extends OdaConverter {

    /**
     * Calculates the number of pixels corresponding to the input height value in millimeters.
     * 
     * @param odGsView The associated OdGsView object.
     * 
     * @param millimeter The height value in millimeters.
     * 
     * @return The number of pixels for the given height.
     */
    default int cnvMillimeterToPixel(OdGsView odGsView, double millimeter) {
        // Millimeters are turned into meters before the pixel conversion, so 25 mm becomes 0.025
        // m.
        double meter = millimeter * SCALE_MILLI_TO_METER;
        return cnvMeterToPixel(odGsView, meter);
    }

    /**
     * Calculates the number of pixels corresponding to the input height value in meters.
     * 
     * @param odGsView The associated OdGsView object.
     * 
     * @param meter The height value in meters.
     * 
     * @return The number of pixels for the given height.
     */
    default int cnvMeterToPixel(OdGsView odGsView, double meter) {
        // Only the X distance between the images of two world points is measured, so the length is
        // projected along the world X axis. Rotation or perspective can change the result for the
        // same length.
        OdGsViewImpl odGsViewImpl = OdGsViewImpl.cast(odGsView);
        OdGeMatrix3d odGeMatrix3d = odGsViewImpl.worldToDeviceMatrix();
        OdGePoint3d worldPoint1 = new OdGePoint3d();
        OdGePoint3d worldPoint2 = new OdGePoint3d(meter, 0d, 0d);
        OdGePoint3d screenPoint1 = worldPoint1.transformBy(odGeMatrix3d);
        OdGePoint3d screenPoint2 = worldPoint2.transformBy(odGeMatrix3d);
        // The absolute value makes the result independent of the device axis direction. The int
        // cast truncates, so a length of 12.9 pixels gives 12.
        return (int) Math.abs(screenPoint1.getX() - screenPoint2.getX());
    }

    /**
     * Converts world coordinates from one {@link OdGsView} to another using
     * a defined Z-height.
     *
     * @param fromOdGsView The source {@link OdGsView} from which world coordinates
     *                     are derived.
     * @param worldOdGePoint3d The world coordinates in the source view.
     * @param toOdGsView The target {@link OdGsView} to which the converted world
     *                   coordinates belong.
     * @param zHeight The defined Z-height for the target view's world coordinates.
     * @return A {@link OdGePoint3d} representing the converted world coordinates
     *         in the target view.
     */
    default OdGePoint3d cnvWorldToWorld(
            OdGsView fromOdGsView,
            OdGePoint3d worldOdGePoint3d,
            OdGsView toOdGsView,
            double zHeight) {
        // The point goes through view coordinates, so the result is the point in the target view
        // that shows at the same screen position, placed at the given Z height.
        Point2D viewPoint2D = cnvWorldToView(fromOdGsView, worldOdGePoint3d);
        return cnvViewToWorld(toOdGsView, viewPoint2D, zHeight);
    }

    /**
     * Converts 3D world coordinates to 2D view coordinates.
     *
     * @param odGsView The {@link OdGsView} used for the conversion.
     * @param worldPoint3d The world coordinates to be converted.
     * @return A {@link Point2D} representing the converted view coordinates.
     */
    default Point2D cnvWorldToView(OdGsView odGsView, OdGePoint3d worldPoint3d) {
        // Any failure, including the transaction check, is logged and gives (0, 0). Callers cannot
        // tell a failure apart from a point that really maps to the origin.
        try (AutoCloseable autoCloseableTransaction =
                OdaMemoryTransaction.validateOdaMemoryTransaction()) {
            OdGsViewImpl odGsViewImpl = OdGsViewImpl.cast(odGsView);
            OdGeMatrix3d odGeMatrix3d = odGsViewImpl.worldToDeviceMatrix();
            // The point is copied first, so the caller's point is not the one handed to
            // transformBy.
            OdGePoint3d odGePoint3d =
                    new OdGePoint3d(
                            worldPoint3d.getX(), worldPoint3d.getY(), worldPoint3d.getZ());
            OdGePoint3d screenPoint = odGePoint3d.transformBy(odGeMatrix3d);
            // The device Z value is dropped.
            return new Point2D.Double(screenPoint.getX(), screenPoint.getY());
        } catch (Throwable ex) {
            OdErrorLogger.logThrowable(ex);
        }
        return new Point2D.Double();
    }

    /**
     * Calculates the diagonal length of the view in meters based on the given OdGsView
     * and a defined Z-coordinate.
     *
     * @param odGsView The {@link OdGsView} representing the view.
     * @param zHeight The defined Z-coordinate for world-space point conversion.
     * @return The diagonal length of the view in meters.
     */
    default double getDiagonalMeter(OdGsView odGsView, double zHeight) {
        try (AutoCloseable autoCloseableTransaction =
                OdaMemoryTransaction.validateOdaMemoryTransaction()) {
            // A null view gives 0 instead of an exception.
            OdGsViewImpl odGsViewImpl =
                    Optional.ofNullable(odGsView).map(OdGsViewImpl::cast).orElse(null);
            if (Objects.nonNull(odGsViewImpl)) {
                OdGePoint2d dcLowerLeft = odGsViewImpl.dcScreenMin();
                OdGePoint2d dcUpperRight = odGsViewImpl.dcScreenMax();
                // The two opposite screen corners are projected onto the plane at zHeight, and the
                // distance between them is the diagonal in world units.
                Point3d lowerLeft = cnvViewToWorldZ(odGsView, cnvToPoint2D(dcLowerLeft), zHeight);
                Point3d upperRight = cnvViewToWorldZ(odGsView, cnvToPoint2D(dcUpperRight), zHeight);
                // cnvViewToWorldZ returns null on failure, so this call can throw. That exception
                // is caught below and the method returns 0.
                return lowerLeft.distance(upperRight);
            }
        } catch (Exception ex) {
            OdErrorLogger.logThrowable(ex);
        }
        return 0d;
    }

    /**
     * Converts 2D view coordinates into 3D world coordinates in a Z-dimension.
     *
     * @param odGsView The {@link OdGsView} used to determine the transformation between view and world coordinates.
     * @param viewPoint The {@link Point2D} representing the view coordinates to be converted.
     * @param zWorld The Z-axis coordinate in world space to fix the conversion within.
     * @return A {@link Point3d} representing the converted 3D world coordinates or null if the conversion fails.
     */
    default Point3d cnvViewToWorldZ(OdGsView odGsView, Point2D viewPoint, double zWorld) {
        try (AutoCloseable autoCloseableTransaction =
                OdaMemoryTransaction.validateOdaMemoryTransaction()) {
            // This wraps cnvViewToWorld in a vecmath point. It returns null on any failure.
            OdGePoint3d worldOdGePoint3d = cnvViewToWorld(odGsView, viewPoint, zWorld);
            return new Point3d(
                    worldOdGePoint3d.getX(), worldOdGePoint3d.getY(), worldOdGePoint3d.getZ());
        } catch (Exception ex) {
            OdErrorLogger.logThrowable(ex);
        }
        return null;
    }

    /**
     * Converts a 2D screen point from an ODA viewport and a specified 3D Z-coordinate
     * in the world space to 3D world coordinates.
     *
     * @param odGsView The {@link OdGsView} object representing the current viewport.
     * @param viewPoint2D The {@link Point2D} object representing the screen coordinate.
     * @param zWorld The Z-coordinate in the world space where the 2D coordinate is projected.
     * @return An {@link OdGePoint3d} representing the calculated coordinate in the world space.
     */
    default OdGePoint3d cnvViewToWorld(OdGsView odGsView, Point2D viewPoint2D, double zWorld) {
        // This starts from the point on the plane through the target that faces the camera. A null
        // viewPoint2D gives the origin, which is returned unchanged.
        OdGePoint3d worldOdGePoint3d = cnvViewToWorldPlane(odGsView, viewPoint2D);
        if (Objects.nonNull(viewPoint2D)) {
            OdGePoint3d target = odGsView.target();
            OdGePoint3d position = odGsView.position();
            OdGeVector3d direction =
                    new OdGeVector3d(
                            target.getX() - position.getX(),
                            target.getY() - position.getY(),
                            target.getZ() - position.getZ());
            OdGeVector3d directionNormalized = direction.normalize();
            // The point is moved along the viewing direction until it reaches the requested plane.
            // The direction is tried in the order Z, X, Y, so the branch used is the first
            // component that is not zero.
            if (directionNormalized.getZ() != 0d) {
                // normalize() works in place, so direction is the unit vector too. Example: with
                // target minus position = (0, 0, -10), zWorld = 0 and a plane point at Z = 5, the
                // factor is 5 and the offset is (0, 0, -5).
                double factor = (zWorld - worldOdGePoint3d.getZ()) / direction.getZ();
                OdGeVector3d directionModified =
                        directionNormalized.set(
                                directionNormalized.getX() * factor,
                                directionNormalized.getY() * factor,
                                directionNormalized.getZ() * factor);
                worldOdGePoint3d = worldOdGePoint3d.add(directionModified);
            } else if (directionNormalized.getX() != 0d) {
                // If the view direction has no Z part, zWorld is not used and the point is moved
                // toward X = 0 instead.
                double factor = -worldOdGePoint3d.getX() / direction.getX();
                OdGeVector3d directionModified =
                        directionNormalized.set(
                                directionNormalized.getX() * factor,
                                directionNormalized.getY() * factor,
                                directionNormalized.getZ() * factor);
                worldOdGePoint3d = worldOdGePoint3d.add(directionModified);
            } else if (directionNormalized.getY() != 0d) {
                // The Y fallback moves the point toward Y = 0 in the same way.
                double factor = -worldOdGePoint3d.getY() / direction.getY();
                OdGeVector3d directionModified =
                        directionNormalized.set(
                                directionNormalized.getX() * factor,
                                directionNormalized.getY() * factor,
                                directionNormalized.getZ() * factor);
                worldOdGePoint3d = worldOdGePoint3d.add(directionModified);
            }
        }
        return worldOdGePoint3d;
    }

    /**
     * Converts a 2D point in a view to a 3D point in the world coordinate system.
     *
     * @param odGsView The {@link OdGsView} containing the current view information.
     * @param viewPoint2D The 2D point in the view to be converted.
     * @return The corresponding 3D point in the world coordinate system.
     */
    default OdGePoint3d cnvViewToWorldPlane(OdGsView odGsView, Point2D viewPoint2D) {
        // The result stays null until the computation succeeds. Both a failure and a null input
        // give the origin.
        OdGePoint3d worldOdGePoint3d = null;
        // transformation only, if a point is defined
        if (Objects.nonNull(viewPoint2D)) {
            try {
                OdGePoint3d target = odGsView.target();
                OdGeVector3d direction = getDirection(odGsView, target);
                OdGeVector3d yVector = odGsView.upVector();
                // xVector is the unit screen-right axis, made from the view direction and the up
                // vector. If the two are parallel, the cross product is zero.
                OdGeVector3d xVector = direction.crossProduct(yVector).normal();
                OdGePoint3d center = new OdGePoint3d(target);
                // The target and the target moved one world unit along each view axis are
                // projected to the device. This gives how many pixels one world unit covers on
                // each screen axis.
                OdGePoint3d stepX =
                        new OdGePoint3d(
                                target.getX() + xVector.getX(),
                                target.getY() + xVector.getY(),
                                target.getZ() + xVector.getZ());
                OdGePoint3d stepY =
                        new OdGePoint3d(
                                target.getX() + yVector.getX(),
                                target.getY() + yVector.getY(),
                                target.getZ() + yVector.getZ());
                OdGeMatrix3d matrix = odGsView.worldToDeviceMatrix();
                stepX = stepX.transformBy(matrix);
                stepY = stepY.transformBy(matrix);
                center = center.transformBy(matrix);
                // Dividing the pixel offset by the pixels per unit gives world units. Example: a
                // center at pixel 400, stepX at pixel 450 and a view point at 500 give x = 2.
                double x = (viewPoint2D.getX() - center.getX()) / (stepX.getX() - center.getX());
                double y = (viewPoint2D.getY() - center.getY()) / (stepY.getY() - center.getY());
                // The resulting point lies in the plane through the target that is spanned by the
                // screen axes.
                worldOdGePoint3d =
                        new OdGePoint3d(
                                target.getX() + (xVector.getX() * x) + (yVector.getX() * y),
                                target.getY() + (xVector.getY() * x) + (yVector.getY() * y),
                                target.getZ() + (xVector.getZ() * x) + (yVector.getZ() * y));
            } catch (Throwable ex) {
                OdErrorLogger.logThrowable(ex);
            }
        }
        return Optional.ofNullable(worldOdGePoint3d).orElseGet(()-> new OdGePoint3d());
    }

    /**
     * This returns position-to-target without normalizing it, so its length is the camera
     * distance.
     */
    default OdGeVector3d getDirection(OdGsView odGsView, OdGePoint3d target) {
        return new OdGeVector3d(
                target.getX() - odGsView.position().getX(),
                target.getY() - odGsView.position().getY(),
                target.getZ() - odGsView.position().getZ());
    }

}
