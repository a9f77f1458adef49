/* Stand-in for the SDK class OdDbLine: a line segment. */
package com.opendesign.td;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGiGeometry;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

/**
 * Unlike the SDK's line, this stub keeps no thickness or normal, so a line is drawn only as a bare
 * segment.
 */
public class OdDbLine extends OdDbEntity {
    private OdGePoint3d startPoint = new OdGePoint3d();
    private OdGePoint3d endPoint = new OdGePoint3d();

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbLine.class);
    }

    public static OdDbLine cast(OdRxObject obj) {
        return obj instanceof OdDbLine line ? line : null;
    }

    public static OdDbLine createObject() {
        return new OdDbLine();
    }

    public OdGePoint3d startPoint() {
        return new OdGePoint3d(startPoint);
    }

    public OdGePoint3d endPoint() {
        return new OdGePoint3d(endPoint);
    }

    public OdResult getStartPoint(OdGePoint3d point) {
        point.set(startPoint.getX(), startPoint.getY(), startPoint.getZ());
        return OdResult.eOk;
    }

    public OdResult getEndPoint(OdGePoint3d point) {
        point.set(endPoint.getX(), endPoint.getY(), endPoint.getZ());
        return OdResult.eOk;
    }

    public void setStartPoint(OdGePoint3d point) {
        startPoint = new OdGePoint3d(point);
    }

    public void setEndPoint(OdGePoint3d point) {
        endPoint = new OdGePoint3d(point);
    }

    @Override
    public void worldDraw(OdGiGeometry geometry) {
        geometry.polyline(new OdGePoint3d[] {startPoint(), endPoint()});
    }

    @Override
    public OdResult transformBy(OdGeMatrix3d transform) {
        startPoint = startPoint().transformBy(transform);
        endPoint = endPoint().transformBy(transform);
        return OdResult.eOk;
    }
}
