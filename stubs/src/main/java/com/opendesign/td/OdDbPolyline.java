/* Stand-in for the SDK class OdDbPolyline: a flat polyline of straight segments through 2D vertices at an elevation. */
package com.opendesign.td;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGiGeometry;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;
import com.opendesign.core.OdRxObjectPtrArray;

import java.util.ArrayList;
import java.util.List;

public class OdDbPolyline extends OdDbEntity {
    private List<OdGePoint2d> vertices = new ArrayList<>();
    private double elevation;
    private boolean closed;

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbPolyline.class);
    }

    public static OdDbPolyline cast(OdRxObject obj) {
        return obj instanceof OdDbPolyline polyline ? polyline : null;
    }

    public static OdDbPolyline createObject() {
        return new OdDbPolyline();
    }

    public long numVerts() {
        return vertices.size();
    }

    /**
     * The SDK's addVertexAt also takes a bulge and widths; the stub keeps bare points, so every
     * segment is straight.
     */
    public void addVertexAt(long index, OdGePoint2d point) {
        vertices.add((int) Math.min(index, vertices.size()), new OdGePoint2d(point.getX(), point.getY()));
    }

    public OdResult getPointAt(long index, OdGePoint3d point) {
        OdGePoint2d vertex = vertices.get((int) index);
        point.set(vertex.getX(), vertex.getY(), elevation);
        return OdResult.eOk;
    }

    public double elevation() {
        return elevation;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /** The vertices in order, the first again at the end of a closed polyline. */
    private OdGePoint3d[] path() {
        int count = vertices.size() + (closed && vertices.size() > 1 ? 1 : 0);
        OdGePoint3d[] points = new OdGePoint3d[count];
        for (int i = 0; i < count; i++) {
            points[i] = new OdGePoint3d();
            getPointAt(i % vertices.size(), points[i]);
        }
        return points;
    }

    @Override
    public void worldDraw(OdGiGeometry geometry) {
        geometry.polyline(path());
    }

    /** Splits the polyline into its segments as lines. */
    public OdResult explodeGeometry(OdRxObjectPtrArray entities) {
        return explodeIntoLines(path(), entities);
    }

    @Override
    public OdResult explode(OdRxObjectPtrArray entities) {
        return explodeGeometry(entities);
    }

    /**
     * Unlike the SDK class, the stub has no normal: a transform that tilts the plane drops each
     * vertex's new Z and keeps only the last one's as elevation.
     */
    @Override
    public OdResult transformBy(OdGeMatrix3d transform) {
        List<OdGePoint2d> moved = new ArrayList<>();
        for (int i = 0; i < vertices.size(); i++) {
            OdGePoint3d point = new OdGePoint3d();
            getPointAt(i, point);
            point.transformBy(transform);
            moved.add(new OdGePoint2d(point.getX(), point.getY()));
            elevation = i == vertices.size() - 1 ? point.getZ() : elevation;
        }
        vertices = moved;
        return OdResult.eOk;
    }

    @Override
    public OdRxObject clone() {
        OdDbPolyline copy = (OdDbPolyline) super.clone();
        copy.vertices = new ArrayList<>(vertices);
        return copy;
    }
}
