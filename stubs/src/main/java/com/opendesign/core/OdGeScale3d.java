/* Stand-in for the SDK class OdGeScale3d: per-axis scale factors. */
package com.opendesign.core;

/**
 * Only per-axis factors and getters, fewer than the SDK class offers.
 */
public class OdGeScale3d {
    private final double sx;
    private final double sy;
    private final double sz;

    public OdGeScale3d() {
        this(1);
    }

    public OdGeScale3d(double s) {
        this(s, s, s);
    }

    public OdGeScale3d(double sx, double sy, double sz) {
        this.sx = sx;
        this.sy = sy;
        this.sz = sz;
    }

    public double getSx() {
        return sx;
    }

    public double getSy() {
        return sy;
    }

    public double getSz() {
        return sz;
    }
}
