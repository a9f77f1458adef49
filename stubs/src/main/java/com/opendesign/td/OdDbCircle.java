/* Stand-in for the SDK class OdDbCircle. */
package com.opendesign.td;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbCircle extends OdDbCurve {
    private double radius;

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbCircle.class);
    }

    public static OdDbCircle cast(OdRxObject obj) {
        return obj instanceof OdDbCircle circle ? circle : null;
    }

    public static OdDbCircle createObject() {
        return new OdDbCircle();
    }

    public double radius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    @Override
    double startParam() {
        return 0;
    }

    @Override
    double endParam() {
        return 2 * Math.PI;
    }

    /** The parameter is the angle from the x axis of the circle's plane. */
    @Override
    public OdResult getPointAtParam(double param, OdGePoint3d point) {
        return pointOnCircle(radius, param, point);
    }

    @Override
    public OdResult transformBy(OdGeMatrix3d transform) {
        radius *= planeScale(transform);
        transformPlane(transform);
        return OdResult.eOk;
    }
}
