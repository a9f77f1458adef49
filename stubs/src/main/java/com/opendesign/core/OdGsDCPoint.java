/* Stand-in for the SDK class OdGsDCPoint: an integer device (pixel) point. */
package com.opendesign.core;

public class OdGsDCPoint {
    private final int x;
    private final int y;

    public OdGsDCPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public String toString() {
        return "OdGsDCPoint(" + x + ", " + y + ")";
    }
}
