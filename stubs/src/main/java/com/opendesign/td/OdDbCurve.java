/* Stand-in for the SDK class OdDbCurve: a curve through points given by a parameter, with a centre and a plane normal. */
package com.opendesign.td;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGiGeometry;
import com.opendesign.core.OdResult;

public abstract class OdDbCurve extends OdDbEntity {
    /** Segments drawn for a whole turn. */
    private static final int SEGMENTS_PER_TURN = 144;

    private OdGePoint3d center = new OdGePoint3d();
    private OdGeVector3d normal = OdGeVector3d.getKZAxis();


    public OdGePoint3d center() {
        return new OdGePoint3d(center);
    }

    public void setCenter(OdGePoint3d center) {
        this.center = new OdGePoint3d(center);
    }

    public OdGeVector3d normal() {
        return new OdGeVector3d(normal);
    }

    public void setNormal(OdGeVector3d normal) {
        this.normal = normal.normal();
    }

    /** The x and y axes of the plane with this normal, by the drawing files' arbitrary axis rule. */
    OdGeVector3d[] planeAxes() {
        OdGeVector3d xAxis = Math.abs(normal.getX()) < 1.0 / 64 && Math.abs(normal.getY()) < 1.0 / 64
                ? OdGeVector3d.getKYAxis().crossProduct(normal).normal()
                : OdGeVector3d.getKZAxis().crossProduct(normal).normal();
        return new OdGeVector3d[] {xAxis, normal.crossProduct(xAxis).normal()};
    }

    /** The angle of a direction in the plane, from its x axis. */
    double planeAngle(OdGeVector3d direction) {
        OdGeVector3d[] axes = planeAxes();
        return Math.atan2(direction.dotProduct(axes[1]), direction.dotProduct(axes[0]));
    }

    abstract double startParam();

    abstract double endParam();

    public abstract OdResult getPointAtParam(double param, OdGePoint3d point);

    /** The point at the angle on the circle of this radius about the centre, in the curve's plane. */
    OdResult pointOnCircle(double radius, double angle, OdGePoint3d point) {
        OdGeVector3d[] axes = planeAxes();
        OdGePoint3d onCurve = center().add(axes[0].multiply(radius * Math.cos(angle)))
                .add(axes[1].multiply(radius * Math.sin(angle)));
        point.set(onCurve.getX(), onCurve.getY(), onCurve.getZ());
        return OdResult.eOk;
    }

    /** The end of a sweep counter-clockwise from start: one that crosses angle 0 ends a turn later. */
    static double sweepEnd(double start, double end) {
        return end > start ? end : end + 2 * Math.PI;
    }

    /** The point of the parameter as a new point. */
    OdGePoint3d pointAt(double param) {
        OdGePoint3d point = new OdGePoint3d();
        getPointAtParam(param, point);
        return point;
    }

    @Override
    public void worldDraw(OdGiGeometry geometry) {
        // Always drawn here as a polyline of straight pieces, where the SDK draws circles and
        // ellipses as true curves.
        double start = startParam();
        double end = endParam();
        int segments = Math.max(1, (int) Math.ceil(SEGMENTS_PER_TURN * (end - start) / (2 * Math.PI)));
        OdGePoint3d[] points = new OdGePoint3d[segments + 1];
        for (int i = 0; i <= segments; i++) {
            points[i] = pointAt(start + (end - start) * i / segments);
        }
        geometry.polyline(points);
    }

    /** Moves the centre and turns the normal; the caller fixes the sizes and angles. */
    void transformPlane(OdGeMatrix3d transform) {
        center = center().transformBy(transform);
        normal = normal().transformBy(transform).normal();
    }

    /** How much the transform stretches a direction of the curve's plane. */
    double planeScale(OdGeMatrix3d transform) {
        return planeAxes()[0].transformBy(transform).length();
    }
}
