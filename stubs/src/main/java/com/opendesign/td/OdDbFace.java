/* Stand-in for the SDK class OdDbFace: a flat face with four corners (a triangle repeats its last). */
package com.opendesign.td;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGiGeometry;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbFace extends OdDbEntity {
    private OdGePoint3d[] vertices = {new OdGePoint3d(), new OdGePoint3d(), new OdGePoint3d(), new OdGePoint3d()};

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbFace.class);
    }

    public static OdDbFace cast(OdRxObject obj) {
        return obj instanceof OdDbFace face ? face : null;
    }

    public static OdDbFace createObject() {
        return new OdDbFace();
    }

    public OdResult getVertexAt(int index, OdGePoint3d point) {
        OdGePoint3d vertex = vertices[index];
        point.set(vertex.getX(), vertex.getY(), vertex.getZ());
        return OdResult.eOk;
    }

    public void setVertexAt(int index, OdGePoint3d point) {
        vertices[index] = new OdGePoint3d(point);
    }

    /** The outline through the four corners back to the first. */
    @Override
    public void worldDraw(OdGiGeometry geometry) {
        // All four edges are always drawn, since the SDK's face can hide single edges but this
        // stub keeps no edge visibility.
        geometry.polyline(new OdGePoint3d[] {new OdGePoint3d(vertices[0]), new OdGePoint3d(vertices[1]),
                new OdGePoint3d(vertices[2]), new OdGePoint3d(vertices[3]), new OdGePoint3d(vertices[0])});
    }

    @Override
    public OdResult transformBy(OdGeMatrix3d transform) {
        OdGePoint3d[] moved = new OdGePoint3d[4];
        for (int i = 0; i < 4; i++) {
            moved[i] = new OdGePoint3d(vertices[i]).transformBy(transform);
        }
        vertices = moved;
        return OdResult.eOk;
    }
}
