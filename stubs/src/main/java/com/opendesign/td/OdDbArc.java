/* Stand-in for the SDK class OdDbArc: a circular arc from its start angle counter-clockwise to its end angle. */
package com.opendesign.td;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbArc extends OdDbCurve {
    private double radius;
    private double startAngle;
    private double endAngle;

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbArc.class);
    }

    public static OdDbArc cast(OdRxObject obj) {
        return obj instanceof OdDbArc arc ? arc : null;
    }

    public static OdDbArc createObject() {
        return new OdDbArc();
    }

    public double radius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double startAngle() {
        return startAngle;
    }

    public void setStartAngle(double startAngle) {
        this.startAngle = startAngle;
    }

    public double endAngle() {
        return endAngle;
    }

    public void setEndAngle(double endAngle) {
        this.endAngle = endAngle;
    }

    @Override
    double startParam() {
        return startAngle;
    }

    @Override
    double endParam() {
        return sweepEnd(startAngle, endAngle);
    }

    /** The parameter is the angle from the x axis of the arc's plane. */
    @Override
    public OdResult getPointAtParam(double param, OdGePoint3d point) {
        return pointOnCircle(radius, param, point);
    }

    /** The arc keeps its end points: their angles are measured again in the new plane. */
    @Override
    public OdResult transformBy(OdGeMatrix3d transform) {
        OdGePoint3d start = pointAt(startAngle).transformBy(transform);
        OdGePoint3d end = pointAt(endAngle).transformBy(transform);
        radius *= planeScale(transform);
        transformPlane(transform);
        startAngle = planeAngle(start.subtract(center()));
        endAngle = planeAngle(end.subtract(center()));
        return OdResult.eOk;
    }
}
