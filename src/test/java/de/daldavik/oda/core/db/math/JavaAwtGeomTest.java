/*
 * Checks JavaAwtGeom's segment projection and line distance, and OdaProjection3d's planar
 * distance, on hand-picked points.
 */
package de.daldavik.oda.core.db.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class JavaAwtGeomTest {

    @Test
    void projectsOnlyInsideTheSegment() {
        Point3d start = new Point3d(0, 0, 2);
        Point3d end = new Point3d(10, 0, 0);

        // The result's z is 2, the start's height, not the 1.2 that a 3D interpolation at x = 4
        // would give.
        assertEquals(new Point3d(4, 0, 2), JavaAwtGeom.orthogonalProjection(start, end, new Point3d(4, 3, 0)));
        // (0,3,0) projects onto the start point itself and counts as outside. A zero-length
        // segment also gives null.
        assertNull(JavaAwtGeom.orthogonalProjection(start, end, new Point3d(0, 3, 0)));
        assertNull(JavaAwtGeom.orthogonalProjection(start, start, new Point3d(1, 1, 0)));
        // x = 20 lies past the segment's end, yet the distance is the 3 to the x axis, so
        // ptLineDist measures to the unbounded line.
        assertEquals(3.0, JavaAwtGeom.ptLineDist(start, end, new Point3d(20, 3, 0)));
    }

    @Test
    void projectionDistanceIgnoresHeight() {
        // The planar distance is hypot(3, 4) = 5; counting the height of 5 as well would give
        // about 7.07.
        assertEquals(5.0, new OdaProjection3d(new Point3d(0, 0, 5), false).distanceTo(new Point3d(3, 4, 0)));
    }
}
