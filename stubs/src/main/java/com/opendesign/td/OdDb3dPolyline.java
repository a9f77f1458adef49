/* Stand-in for the SDK class OdDb3dPolyline: straight segments through 3D vertices. */
package com.opendesign.td;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGiGeometry;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;
import com.opendesign.core.OdRxObjectPtrArray;

import java.util.ArrayList;
import java.util.List;

public class OdDb3dPolyline extends OdDbEntity {
    private List<OdGePoint3d> vertices = new ArrayList<>();
    private boolean closed;

    public static OdRxClass desc() {
        return OdRxClass.of(OdDb3dPolyline.class);
    }

    public static OdDb3dPolyline cast(OdRxObject obj) {
        return obj instanceof OdDb3dPolyline polyline ? polyline : null;
    }

    public static OdDb3dPolyline createObject() {
        return new OdDb3dPolyline();
    }

    /**
     * Unlike the SDK, whose appendVertex returns the id of the vertex it takes in as an owned
     * sub-entity, this stub returns nothing and keeps only a copy of the vertex's position.
     */
    public void appendVertex(OdDb3dPolylineVertex vertex) {
        vertices.add(vertex.position());
    }

    public boolean isClosed() {
        return closed;
    }

    public void makeClosed() {
        closed = true;
    }

    private OdGePoint3d[] path() {
        List<OdGePoint3d> points = new ArrayList<>(vertices);
        if (closed && vertices.size() > 1) {
            points.add(vertices.get(0));
        }
        return points.stream().map(OdGePoint3d::new).toArray(OdGePoint3d[]::new);
    }

    @Override
    public void worldDraw(OdGiGeometry geometry) {
        geometry.polyline(path());
    }

    /** Splits the polyline into its segments as lines. */
    @Override
    public OdResult explode(OdRxObjectPtrArray entities) {
        return explodeIntoLines(path(), entities);
    }

    @Override
    public OdResult transformBy(OdGeMatrix3d transform) {
        vertices = vertices.stream().map(vertex -> new OdGePoint3d(vertex).transformBy(transform)).toList();
        return OdResult.eOk;
    }

    @Override
    public OdRxObject clone() {
        OdDb3dPolyline copy = (OdDb3dPolyline) super.clone();
        copy.vertices = new ArrayList<>(vertices);
        return copy;
    }
}
