/* Stand-in for the SDK class OdGsDCRect: a device (pixel) rectangle. */
package com.opendesign.core;

/** Built as (xmin, xmax, ymin, ymax); callers pass (left, right, bottom, top), with y growing downward. */
public class OdGsDCRect {
    private final OdGsDCPoint min;
    private final OdGsDCPoint max;

    public OdGsDCRect(int xmin, int xmax, int ymin, int ymax) {
        min = new OdGsDCPoint(xmin, ymin);
        max = new OdGsDCPoint(xmax, ymax);
    }

    /** (xmin, ymin). */
    public OdGsDCPoint getM_min() {
        return min;
    }

    /** (xmax, ymax). */
    public OdGsDCPoint getM_max() {
        return max;
    }
}
