/* Stand-in for the SDK class OdGePolyline3d: a 3D polyline through fit points. */
package com.opendesign.core;

public class OdGePolyline3d {
    private final OdGePoint3dArray points = new OdGePoint3dArray();

    /** Keeps copies of the points. */
    public OdGePolyline3d(OdGePoint3dArray pts) {
        pts.forEach(p -> points.add(new OdGePoint3d(p)));
    }

    public int numFitPoints() {
        return points.size();
    }
}
