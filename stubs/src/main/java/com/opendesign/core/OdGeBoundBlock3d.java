/* Stand-in for the SDK class OdGeBoundBlock3d: an axis-aligned bounding block given by two corners. */
package com.opendesign.core;

public class OdGeBoundBlock3d {
    private final OdGePoint3d min = new OdGePoint3d();
    private final OdGePoint3d max = new OdGePoint3d();

    public OdGeBoundBlock3d set(OdGePoint3d mn, OdGePoint3d mx) {
        min.set(mn.getX(), mn.getY(), mn.getZ());
        max.set(mx.getX(), mx.getY(), mx.getZ());
        return this;
    }

    public OdGePoint3d minPoint() {
        return new OdGePoint3d(min);
    }

    public OdGePoint3d maxPoint() {
        return new OdGePoint3d(max);
    }
}
