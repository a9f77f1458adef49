/* Stand-in for the SDK class OdGeLine3d: an infinite 3D line through two points. */
package com.opendesign.core;

public class OdGeLine3d {
    private final OdGePoint3d origin;
    private final OdGeVector3d dir;

    public OdGeLine3d(OdGePoint3d start, OdGePoint3d end) {
        origin = new OdGePoint3d(start);
        dir = end.subtract(start);
    }

    /** Closest point on the infinite line; the start point if the line is degenerate. */
    public OdGePoint3d closestPointTo(OdGePoint3d p) {
        double l2 = dir.dotProduct(dir);
        if (l2 == 0) {
            return new OdGePoint3d(origin);
        }
        return origin.add(dir.multiply(p.subtract(origin).dotProduct(dir) / l2));
    }
}
