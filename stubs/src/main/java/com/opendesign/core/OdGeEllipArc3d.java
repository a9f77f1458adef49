/* Stand-in for the SDK class OdGeEllipArc3d: an elliptical arc in 3D given by axis directions and radii. */
package com.opendesign.core;

public class OdGeEllipArc3d {
    private final OdGePoint3d center;
    private final OdGeVector3d majorAxis;
    private final OdGeVector3d minorAxis;
    private final double majorRadius;
    private final double minorRadius;
    private final double startAng;
    private final double endAng;

    /** The axis vectors only give directions (unit copies are kept); the radii give the lengths. */
    public OdGeEllipArc3d(OdGePoint3d center, OdGeVector3d majorAxis, OdGeVector3d minorAxis,
                          double majorRadius, double minorRadius, double startAngle, double endAngle) {
        this.center = new OdGePoint3d(center);
        this.majorAxis = majorAxis.normal();
        this.minorAxis = minorAxis.normal();
        this.majorRadius = majorRadius;
        this.minorRadius = minorRadius;
        this.startAng = startAngle;
        this.endAng = endAngle;
    }

    public OdGePoint3d center() {
        return new OdGePoint3d(center);
    }

    public OdGeVector3d majorAxis() {
        return new OdGeVector3d(majorAxis);
    }

    public OdGeVector3d minorAxis() {
        return new OdGeVector3d(minorAxis);
    }

    public double majorRadius() {
        return majorRadius;
    }

    public double minorRadius() {
        return minorRadius;
    }

    public double startAng() {
        return startAng;
    }

    public double endAng() {
        return endAng;
    }

    /** center + majorRadius*cos(t)*majorAxis + minorRadius*sin(t)*minorAxis. */
    public OdGePoint3d evalPoint(double param) {
        return center.add(majorAxis.multiply(majorRadius * Math.cos(param)).add(minorAxis.multiply(minorRadius * Math.sin(param))));
    }
}
