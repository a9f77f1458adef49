/* Stand-in for the SDK class OdDb3dPolylineVertex: a vertex of a 3D polyline. */
package com.opendesign.td;

import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDb3dPolylineVertex extends OdDbEntity {
    private OdGePoint3d position = new OdGePoint3d();



    public static OdDb3dPolylineVertex createObject() {
        return new OdDb3dPolylineVertex();
    }

    public OdGePoint3d position() {
        return new OdGePoint3d(position);
    }

    public void setPosition(OdGePoint3d position) {
        this.position = new OdGePoint3d(position);
    }
}
