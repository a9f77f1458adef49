/* Stand-in for the SDK interface OdGiGeometry: the primitives that a drawable draws itself with. */
package com.opendesign.core;

public interface OdGiGeometry {

    /** Connected line segments through the points, in world coordinates. */
    void polyline(OdGePoint3d[] points);

    /**
     * A text whose baseline starts at position and runs along direction; direction is as long as
     * the text height times its width factor, upVector as long as the text height.
     */
    void text(OdGePoint3d position, OdGeVector3d direction, OdGeVector3d upVector, String text,
            String typeface, boolean bold, boolean italic);
}
