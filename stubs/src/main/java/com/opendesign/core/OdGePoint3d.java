/* Stand-in for the SDK class OdGePoint3d: a 3D point with real math. */
package com.opendesign.core;

import java.util.Arrays;

/**
 * A mutable 3D point whose transformBy changes it in place; isEqualTo uses a fixed 1e-10 distance
 * and, unlike the SDK method, takes no tolerance argument, and this stub has no setZ, which the
 * SDK class offers.
 */
public class OdGePoint3d {
    private double x;
    private double y;
    private double z;

    public OdGePoint3d() {
    }

    public OdGePoint3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public OdGePoint3d(OdGePoint3d p) {
        this(p.x, p.y, p.z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public OdGePoint3d set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public OdGePoint3d add(OdGeVector3d v) {
        return new OdGePoint3d(x + v.getX(), y + v.getY(), z + v.getZ());
    }

    public OdGeVector3d subtract(OdGePoint3d p) {
        return new OdGeVector3d(x - p.x, y - p.y, z - p.z);
    }

    public OdGeVector3d asVector() {
        return new OdGeVector3d(x, y, z);
    }

    public double distanceTo(OdGePoint3d p) {
        return Math.sqrt((x - p.x) * (x - p.x) + (y - p.y) * (y - p.y) + (z - p.z) * (z - p.z));
    }

    /** Equal within a distance of 1e-10. */
    public boolean isEqualTo(OdGePoint3d p) {
        return distanceTo(p) <= 1e-10;
    }

    public boolean isNotEqual(OdGePoint3d p) {
        return !isEqualTo(p);
    }

    /** In place, p = M p; divides by w when the bottom row is not (0,0,0,1). */
    public OdGePoint3d transformBy(OdGeMatrix3d m) {
        double[] r = new double[4];
        for (int i = 0; i < 4; i++) {
            r[i] = m.entry(i, 0) * x + m.entry(i, 1) * y + m.entry(i, 2) * z + m.entry(i, 3);
        }
        double w = (r[3] == 0 || r[3] == 1) ? 1 : r[3];
        return set(r[0] / w, r[1] / w, r[2] / w);
    }

    /** Exact comparison (-0.0 equals 0.0); use isEqualTo for a tolerance. */
    @Override
    public boolean equals(Object o) {
        return o instanceof OdGePoint3d p && Double.compare(x + 0.0, p.x + 0.0) == 0
                && Double.compare(y + 0.0, p.y + 0.0) == 0 && Double.compare(z + 0.0, p.z + 0.0) == 0;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new double[] {x + 0.0, y + 0.0, z + 0.0});
    }

    @Override
    public String toString() {
        return "OdGePoint3d(" + x + ", " + y + ", " + z + ")";
    }
}
