/* Stand-in for the SDK class OdDbEllipse: centre, major axis (as long as the major radius), radius ratio and start and end angles from the major axis. */
package com.opendesign.td;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbEllipse extends OdDbCurve {
    private OdGeVector3d majorAxis = OdGeVector3d.getKXAxis();
    private double radiusRatio = 1.0;
    private double startAngle;
    private double endAngle = 2 * Math.PI;

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbEllipse.class);
    }

    public static OdDbEllipse cast(OdRxObject obj) {
        return obj instanceof OdDbEllipse ellipse ? ellipse : null;
    }

    public static OdDbEllipse createObject() {
        return new OdDbEllipse();
    }

    public void set(OdGePoint3d center, OdGeVector3d unitNormal, OdGeVector3d majorAxis, double radiusRatio,
            double startAngle, double endAngle) {
        // The ratio is not checked here; the SDK rejects a ratio above 1.
        setCenter(center);
        setNormal(unitNormal);
        this.majorAxis = new OdGeVector3d(majorAxis);
        this.radiusRatio = radiusRatio;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    public OdGeVector3d majorAxis() {
        return new OdGeVector3d(majorAxis);
    }

    /** Square to the major axis in the ellipse's plane, as long as the minor radius. */
    public OdGeVector3d minorAxis() {
        return normal().crossProduct(majorAxis).multiply(radiusRatio);
    }

    public double radiusRatio() {
        return radiusRatio;
    }

    public double startAngle() {
        return startAngle;
    }

    public double endAngle() {
        return endAngle;
    }

    @Override
    double startParam() {
        return scaledAngle(startAngle, radiusRatio, 1);
    }

    @Override
    double endParam() {
        return sweepEnd(startParam(), scaledAngle(endAngle, radiusRatio, 1));
    }

    /**
     * The angle of the point (x cos(a), y sin(a)), in the turn of a: with (ratio, 1) the parameter
     * of an angle from the major axis, with (1, ratio) the angle of a parameter.
     */
    static double scaledAngle(double a, double x, double y) {
        double scaled = Math.atan2(y * Math.sin(a), x * Math.cos(a));
        return scaled + 2 * Math.PI * Math.round((a - scaled) / (2 * Math.PI));
    }

    /** The point centre + cos(param) * major axis + sin(param) * minor axis. */
    @Override
    public OdResult getPointAtParam(double param, OdGePoint3d point) {
        OdGePoint3d onCurve = center().add(majorAxis.multiply(Math.cos(param))).add(minorAxis().multiply(Math.sin(param)));
        point.set(onCurve.getX(), onCurve.getY(), onCurve.getZ());
        return OdResult.eOk;
    }

    @Override
    public OdResult transformBy(OdGeMatrix3d transform) {
        OdGeVector3d minor = minorAxis().transformBy(transform);
        majorAxis = majorAxis().transformBy(transform);
        transformPlane(transform);
        radiusRatio = minor.length() / majorAxis.length();
        return OdResult.eOk;
    }
}
