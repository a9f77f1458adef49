/*
 * Finds the snap point on a path of 3D points that lies nearest a picked world point. Path
 * vertices within the world pick tolerance are taken first, as line-end hits. Only when there are
 * none is the picked point mapped to view space and each consecutive segment searched for its
 * closest point, which is mapped back to 3D by its fraction along the segment and kept if it lies
 * within the pixel tolerance. A comparator then picks one candidate: line ends before segment
 * points, then the shorter 3D distance. Implementers supply the model-to-view mapping and both
 * tolerances.
 */
package de.daldavik.oda.core.db.math;

import com.opendesign.core.OdGeLine2d;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeTol;
import com.opendesign.core.OdGeVector3d;

import de.daldavik.oda.core.db.util.OdaConverter;
import de.daldavik.oda.core.db.util.OdaGeomUtil;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.vecmath.Point3d;

/**
 *
 * Orthogonal projection math on vector objects pickup.
 * <p>
 * This interface calculates the nearest snap orthogonal projection on a line path
 * given as a sequence of points.
 * <p>
 * For pickup, the pixel tolerance and world position is required.
 */
public interface OdaLineMath extends OdaConverter {

    /**
     * Positive factor applied to the distance difference in createComparator before its sign is
     * tested, so it does not change which projection wins.
     */
    double DISTANCE_SCALE = 1e3;
    OdGeTol OD_GE_NULL_TOL = new OdGeTol(0.);

    /**
     * Maps a model point to view coordinates; the segment search and the pixel tolerance test both
     * work in this space.
     */
    Point2D modelToView(Point3d modelPoint3d);

    /**
     * Pick tolerance in display pixels.
     */
    int getPixelPickTolerance();

    /**
     * Maximum world distance for snapping directly onto a path point.
     */
    double getWorldPickTolerance();

    /**
     * Reduce keeps the first element on a tie (compare <= 0), so an earlier vertex or segment wins
     * over a later equal one; an empty candidate list gives null.
     */
    default OdaProjection3d getOrthogonalProjection(Point3d[] linePath, Point3d worldPoint3d) {
        List<OdaProjection3d> odaProjection3ds = getOdaProjection3ds(linePath, worldPoint3d);

        Comparator<OdaProjection3d> comparator = createComparator(worldPoint3d);
        return odaProjection3ds.stream()
                .reduce((firstProjection, secondProjection) -> {
                    if (comparator.compare(firstProjection, secondProjection) <= 0) return firstProjection;
                    else return secondProjection;
                })
                .orElse(null);
    }

    /**
     * A line-end projection always beats a segment projection, whatever the distances: a vertex
     * 0.5 away beats a segment point 0.1 away. This matters wherever candidates from several
     * entities are pooled, since one path yields only one kind.
     */
    default Comparator<OdaProjection3d> createComparator(Point3d worldPoint3d) {
        return (firstProjection, secondProjection) -> {
            if (firstProjection.isLineEnd() && !secondProjection.isLineEnd()) return -1;
            if (!firstProjection.isLineEnd() && secondProjection.isLineEnd()) return 1;

            double rc = (firstProjection.distance(worldPoint3d) - secondProjection.distance(worldPoint3d)) * DISTANCE_SCALE;

            if (rc < 0) return -1;
            else if (rc > 0) return 1;
            else return 0;
        };
    }

    /**
     * An empty path gives an empty list, and a one-point path with no vertex in range also gives
     * an empty list, because the loop needs two points.
     */
    default List<OdaProjection3d> getOdaProjection3ds(Point3d[] linePath, Point3d worldPoint3d) {
        List<OdaProjection3d> odaProjection3ds = Arrays.stream(linePath)
                .filter(pathPoint3d -> pathPoint3d.distance(worldPoint3d) <= getWorldPickTolerance())
                .map(pathPoint3d -> new OdaProjection3d(pathPoint3d, true))
                .collect(Collectors.toList());

        if (odaProjection3ds.isEmpty()) {
            Point2D viewPoint2d = modelToView(worldPoint3d);

            // Pairs point i with point i+1, so n points give n-1 segments.
            for (int i = 0; i < linePath.length - 1; i++)
                Optional.ofNullable(getOrthogonalProjection(linePath[i], linePath[i + 1], viewPoint2d))
                        .ifPresent(odaProjection3ds::add);
        }
        return odaProjection3ds;
    }

    /**
     * The fraction along the segment is found in 2D view space and then reused to interpolate the
     * 3D endpoints, so the pixel tolerance can be tested in view space.
     */
    default OdaProjection3d getOrthogonalProjection(Point3d startPoint3d, Point3d endPoint3d, Point2D viewPoint2d) {
        OdGePoint2d startOdGePoint2d = getViewOdGePoint2d(startPoint3d);
        OdGePoint2d endOdGePoint2d = getViewOdGePoint2d(endPoint3d);
        OdGeLine2d routeOdGeLine2d = createRouteOdGeLine2d(startOdGePoint2d, endOdGePoint2d);

        // closestPointTo works on an infinite line; the clamped factor keeps the hit on the segment.
        OdGePoint2d closestPoint = routeOdGeLine2d.closestPointTo(OdaGeomUtil.cnvToOdGePoint2d(viewPoint2d));
        double factor = getRelativeIntersection(startOdGePoint2d, endOdGePoint2d, closestPoint);
        OdaProjection3d segmentPoint3d = getIntersectionPoint(startPoint3d, endPoint3d, factor);

        // The interpolated 3D point is projected again because clamping may have moved it to an
        // endpoint away from the closest point on the infinite line.
        if (isWithinTolerance(getViewOdGePoint2d(segmentPoint3d), viewPoint2d, getPixelPickTolerance())) {
            return segmentPoint3d;
        }

        return null;
    }

    /**
     * Uses the Manhattan distance against twice the tolerance. With tolerance 3, dx 4 and dy 1
     * give 5 <= 6 and pass, while dx 5 and dy 2 give 7 and fail.
     */
    default boolean isWithinTolerance(OdGePoint2d closestPoint, Point2D viewPoint, float tolerance) {
        double diffXY = Math.abs(closestPoint.getX() - viewPoint.getX()) + Math.abs(closestPoint.getY() - viewPoint.getY());
        return diffXY <= (tolerance * 2);
    }

    default OdGePoint2d getViewOdGePoint2d(Point3d worldPoint3d) {
        Point2D viewPoint2D = modelToView(worldPoint3d);
        return cnvToOdGePoint2d(viewPoint2D);
    }

    default OdGeLine2d createRouteOdGeLine2d(OdGePoint2d startOdGePoint2d, OdGePoint2d endOdGePoint2d) {
        OdGeLine2d routeOdGeLine2d = new OdGeLine2d();
        routeOdGeLine2d.set(startOdGePoint2d, endOdGePoint2d);
        return routeOdGeLine2d;
    }

    /**
     * Returns the signed distance from start to closest along the segment divided by the segment
     * length, clamped to 0..1, so a point beyond either end maps onto that end. A zero-length
     * segment divides by zero and gives NaN.
     */
    default double getRelativeIntersection(OdGePoint2d startOdGePoint2d, OdGePoint2d endOdGePoint2d, OdGePoint2d closestOdGePoint2d) {
        double biggerLength = startOdGePoint2d.distanceTo(endOdGePoint2d);
        // Dot product of (closest - start) and (end - start), divided once by the length to give a
        // length and again below to give a fraction. With start (0,0), end (10,0) and closest
        // (4,0): 40 / 10 = 4, then 4 / 10 = 0.4.
        double shortLength = ((closestOdGePoint2d.getX() - startOdGePoint2d.getX()) * (endOdGePoint2d.getX() - startOdGePoint2d.getX())
                + (closestOdGePoint2d.getY() - startOdGePoint2d.getY()) * (endOdGePoint2d.getY() - startOdGePoint2d.getY())) / biggerLength;
        return Math.max(0, Math.min(1, shortLength / biggerLength));
    }

    /**
     * Linear interpolation start + (end - start) * factor, marked as not a line end. Factor 0.4
     * between (0,0,0) and (10,0,5) gives (4,0,2).
     */
    default OdaProjection3d getIntersectionPoint(Point3d start, Point3d end, double factor) {
        OdGePoint3d startOdGePoint3d = OdaGeomUtil.cnvToOdGePoint3d(start);
        OdGePoint3d endOdGePoint3d = OdaGeomUtil.cnvToOdGePoint3d(end);

        OdGeVector3d direction = endOdGePoint3d.subtract(startOdGePoint3d);
        OdGePoint3d intersectionPointOda3d = startOdGePoint3d.add(direction.multiply(factor));
        Point3d intersectionPoint3d = cnvToPoint3d(intersectionPointOda3d);
        return new OdaProjection3d(intersectionPoint3d, false);
    }
}
