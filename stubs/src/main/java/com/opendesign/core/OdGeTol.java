/* Stand-in for the SDK class OdGeTol: a geometric tolerance. */
package com.opendesign.core;

public class OdGeTol {
    /**
     * Only the point tolerance is kept; the SDK class also has equalVector.
     */
    private final double equalPoint;

    public OdGeTol(double equalPoint) {
        this.equalPoint = equalPoint;
    }

    public double equalPoint() {
        return equalPoint;
    }
}
