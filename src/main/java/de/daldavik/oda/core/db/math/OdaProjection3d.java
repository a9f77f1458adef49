/*
 * A 3D point carrying a flag that tells whether it snapped to a path vertex or to a point on a
 * segment.
 */
package de.daldavik.oda.core.db.math;

import javax.vecmath.Point3d;

public class OdaProjection3d extends Point3d {
    private static final long serialVersionUID = -7730085354779480222L;

    private final boolean lineEnd;

    public OdaProjection3d(Point3d p1, boolean lineEnd) {
        super(p1);
        this.lineEnd = lineEnd;
    }

    public boolean isLineEnd() {
        return lineEnd;
    }

    /**
     * Replaces the world point's Z with this point's Z, so only the X and Y difference is
     * measured.
     */
    public double distanceTo(Point3d worldPoint3d) {
        return this.distance(new Point3d(worldPoint3d.getX(), worldPoint3d.getY(), this.getZ()));
    }

    @Override
    public Object clone() {
        return super.clone();
    }
}
