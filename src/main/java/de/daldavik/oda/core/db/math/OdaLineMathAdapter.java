/*
 * Implements OdaLineMath by holding a supplied model-to-view function and two tolerances, which
 * the interface's default projection methods read back through its getters.
 */
package de.daldavik.oda.core.db.math;

import java.awt.geom.Point2D;
import java.util.function.Function;

import javax.vecmath.Point3d;

public class OdaLineMathAdapter implements OdaLineMath {

    private final Function<Point3d, Point2D> modelToViewFunction;
    private final int pickTolerancePx;
    private final double worldPickTolerance;

    /**
     * pickTolerancePx is in view pixels; modelPickTolerance, in model units, becomes the world
     * pick tolerance used for vertex snapping.
     */
    public OdaLineMathAdapter(Function<Point3d, Point2D> modelToViewFunction, int pickTolerancePx, double modelPickTolerance) {
        this.modelToViewFunction = modelToViewFunction;
        this.pickTolerancePx = pickTolerancePx;
        this.worldPickTolerance = modelPickTolerance;
    }

    @Override
    public Point2D modelToView(Point3d modelPoint3d) {
        return modelToViewFunction.apply(modelPoint3d);
    }

    @Override
    public int getPixelPickTolerance() {
        return pickTolerancePx;
    }

    @Override
    public double getWorldPickTolerance() {
        return worldPickTolerance;
    }
}
