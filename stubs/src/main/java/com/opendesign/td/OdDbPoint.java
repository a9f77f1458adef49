/* Stand-in for the SDK class OdDbPoint: a point entity. */
package com.opendesign.td;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGiGeometry;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbPoint extends OdDbEntity {
    private OdGePoint3d position = new OdGePoint3d();

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbPoint.class);
    }

    public static OdDbPoint cast(OdRxObject obj) {
        return obj instanceof OdDbPoint point ? point : null;
    }

    public static OdDbPoint createObject() {
        return new OdDbPoint();
    }

    public OdGePoint3d position() {
        return new OdGePoint3d(position);
    }

    public void setPosition(OdGePoint3d position) {
        this.position = new OdGePoint3d(position);
    }

    /** A point draws as a segment of no length. */
    @Override
    public void worldDraw(OdGiGeometry geometry) {
        geometry.polyline(new OdGePoint3d[] {position(), position()});
    }

    @Override
    public OdResult transformBy(OdGeMatrix3d transform) {
        position = position().transformBy(transform);
        return OdResult.eOk;
    }
}
