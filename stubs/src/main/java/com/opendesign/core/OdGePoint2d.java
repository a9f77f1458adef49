/* Stand-in for the SDK class OdGePoint2d: a 2D point. */
package com.opendesign.core;

/**
 * Holds coordinates and distance only, with fewer operations than the SDK class.
 */
public class OdGePoint2d {
    private double x;
    private double y;

    public OdGePoint2d() {
    }

    public OdGePoint2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double distanceTo(OdGePoint2d p) {
        return Math.hypot(x - p.x, y - p.y);
    }

    @Override
    public String toString() {
        return "OdGePoint2d(" + x + ", " + y + ")";
    }
}
