/* Stand-in for the SDK class OdGeExtents3d: an axis-aligned box; a new one is empty (min above max). */
package com.opendesign.core;

public class OdGeExtents3d {
    private static final double BIG = 1e20;
    private final OdGePoint3d min = new OdGePoint3d(BIG, BIG, BIG);
    private final OdGePoint3d max = new OdGePoint3d(-BIG, -BIG, -BIG);

    public OdGeExtents3d() {
    }

    public OdGeExtents3d(OdGePoint3d min, OdGePoint3d max) {
        set(min, max);
    }

    public OdGePoint3d minPoint() {
        return new OdGePoint3d(min);
    }

    public OdGePoint3d maxPoint() {
        return new OdGePoint3d(max);
    }

    public OdGePoint3d center() {
        return new OdGePoint3d((min.getX() + max.getX()) / 2, (min.getY() + max.getY()) / 2, (min.getZ() + max.getZ()) / 2);
    }

    public boolean isValidExtents() {
        return min.getX() <= max.getX() && min.getY() <= max.getY() && min.getZ() <= max.getZ();
    }

    /** Stores copies of the given points as they are. */
    public OdGeExtents3d set(OdGePoint3d mn, OdGePoint3d mx) {
        min.set(mn.getX(), mn.getY(), mn.getZ());
        max.set(mx.getX(), mx.getY(), mx.getZ());
        return this;
    }

    public OdGeExtents3d addPoint(OdGePoint3d p) {
        min.set(Math.min(min.getX(), p.getX()), Math.min(min.getY(), p.getY()), Math.min(min.getZ(), p.getZ()));
        max.set(Math.max(max.getX(), p.getX()), Math.max(max.getY(), p.getY()), Math.max(max.getZ(), p.getZ()));
        return this;
    }

    /** Adds another box; an invalid one is ignored. */
    public OdGeExtents3d addExt(OdGeExtents3d e) {
        if (e.isValidExtents()) {
            addPoint(e.min);
            addPoint(e.max);
        }
        return this;
    }

    /** Replaces the box by the box around its 8 transformed corners; an invalid box stays as is. */
    public OdGeExtents3d transformBy(OdGeMatrix3d m) {
        if (!isValidExtents()) {
            return this;
        }
        OdGePoint3d a = minPoint();
        OdGePoint3d b = maxPoint();
        OdGeExtents3d r = new OdGeExtents3d();
        for (int i = 0; i < 8; i++) {
            r.addPoint(new OdGePoint3d((i & 1) == 0 ? a.getX() : b.getX(), (i & 2) == 0 ? a.getY() : b.getY(),
                    (i & 4) == 0 ? a.getZ() : b.getZ()).transformBy(m));
        }
        return set(r.min, r.max);
    }
}
