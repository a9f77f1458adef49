/* Stand-in for the SDK class OdGeCircArc3d: a circular arc in 3D; angles run counter-clockwise about the normal from refVec. */
package com.opendesign.core;

public class OdGeCircArc3d {
    private final OdGePoint3d center;
    private final OdGeVector3d normal;
    private final OdGeVector3d ref;
    private final double radius;
    private final double startAng;
    private final double endAng;

    /** normal and refVec are normalized; refVec is made perpendicular to normal (any perpendicular if parallel). */
    public OdGeCircArc3d(OdGePoint3d center, OdGeVector3d normal, OdGeVector3d refVec, double radius, double startAngle, double endAngle) {
        this.center = new OdGePoint3d(center);
        this.normal = normal.isZeroLength() ? OdGeVector3d.getKZAxis() : normal.normal();
        OdGeVector3d r = refVec.subtract(this.normal.multiply(refVec.dotProduct(this.normal)));
        this.ref = r.isZeroLength() ? this.normal.perpVector() : r.normalize();
        this.radius = radius;
        this.startAng = startAngle;
        this.endAng = endAngle;
    }

    public OdGePoint3d center() {
        return new OdGePoint3d(center);
    }

    public OdGeVector3d normal() {
        return new OdGeVector3d(normal);
    }

    public double radius() {
        return radius;
    }

    public double startAng() {
        return startAng;
    }

    public double endAng() {
        return endAng;
    }

    /** Point at angle param (radians) from refVec. */
    public OdGePoint3d evalPoint(double param) {
        return center.add(ref.multiply(radius * Math.cos(param)).add(normal.crossProduct(ref).multiply(radius * Math.sin(param))));
    }
}
