/* Stand-in for the SDK class OdGeLine2d: an infinite 2D line through two points. */
package com.opendesign.core;

public class OdGeLine2d {
    private double x1;
    private double y1;
    private double x2;
    private double y2;

    public OdGeLine2d() {
        x2 = 1;
    }

    public OdGeLine2d set(OdGePoint2d p1, OdGePoint2d p2) {
        x1 = p1.getX();
        y1 = p1.getY();
        x2 = p2.getX();
        y2 = p2.getY();
        return this;
    }

    /** Closest point on the infinite line (not clamped to the segment); p1 if the line is degenerate. */
    public OdGePoint2d closestPointTo(OdGePoint2d p) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double l2 = dx * dx + dy * dy;
        if (l2 == 0) {
            return new OdGePoint2d(x1, y1);
        }
        double t = ((p.getX() - x1) * dx + (p.getY() - y1) * dy) / l2;
        return new OdGePoint2d(x1 + t * dx, y1 + t * dy);
    }
}
