/* Stand-in for the SDK class OdGeVector3d: a 3D vector with real math. */
package com.opendesign.core;

public class OdGeVector3d {
    private double x;
    private double y;
    private double z;

    public OdGeVector3d() {
    }

    public OdGeVector3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public OdGeVector3d(OdGeVector3d v) {
        this(v.x, v.y, v.z);
    }

    /** Axis constants as fresh copies, so no shared instance can be mutated. */
    public static OdGeVector3d getKXAxis() {
        return new OdGeVector3d(1, 0, 0);
    }

    public static OdGeVector3d getKYAxis() {
        return new OdGeVector3d(0, 1, 0);
    }

    public static OdGeVector3d getKZAxis() {
        return new OdGeVector3d(0, 0, 1);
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

    public OdGeVector3d set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public OdGeVector3d add(OdGeVector3d v) {
        return new OdGeVector3d(x + v.x, y + v.y, z + v.z);
    }

    public OdGeVector3d subtract(OdGeVector3d v) {
        return new OdGeVector3d(x - v.x, y - v.y, z - v.z);
    }

    public OdGeVector3d multiply(double s) {
        return new OdGeVector3d(x * s, y * s, z * s);
    }

    public OdGeVector3d divide(double s) {
        return new OdGeVector3d(x / s, y / s, z / s);
    }

    public OdGeVector3d negate() {
        return new OdGeVector3d(-x, -y, -z);
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public double dotProduct(OdGeVector3d v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public OdGeVector3d crossProduct(OdGeVector3d v) {
        return new OdGeVector3d(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    public boolean isZeroLength() {
        return length() <= 1e-10;
    }

    /** Unit copy; a zero vector gives a zero copy. */
    public OdGeVector3d normal() {
        return new OdGeVector3d(this).normalize();
    }

    /** In place; a zero vector is left unchanged. */
    public OdGeVector3d normalize() {
        double l = length();
        return l == 0 ? this : set(x / l, y / l, z / l);
    }

    /** A unit vector perpendicular to this one (the X axis for a zero vector). */
    public OdGeVector3d perpVector() {
        if (isZeroLength()) {
            return getKXAxis();
        }
        double ax = Math.abs(x);
        double ay = Math.abs(y);
        double az = Math.abs(z);
        OdGeVector3d axis = ax <= ay && ax <= az ? getKXAxis() : ay <= az ? getKYAxis() : getKZAxis();
        return crossProduct(axis).normalize();
    }

    /** In place, v = M v without the translation column. */
    public OdGeVector3d transformBy(OdGeMatrix3d m) {
        return set(m.entry(0, 0) * x + m.entry(0, 1) * y + m.entry(0, 2) * z,
                m.entry(1, 0) * x + m.entry(1, 1) * y + m.entry(1, 2) * z,
                m.entry(2, 0) * x + m.entry(2, 1) * y + m.entry(2, 2) * z);
    }

    @Override
    public String toString() {
        return "OdGeVector3d(" + x + ", " + y + ", " + z + ")";
    }
}
