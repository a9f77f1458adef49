package de.daldavik.oda.core.db.math;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdDbCircle;

import java.awt.geom.Point2D;
import java.util.function.Function;
import java.util.stream.IntStream;

import javax.vecmath.Point3d;

class OdDbCircleGeometry extends AbstractOdaGeometry<OdDbCircle> {

	OdDbCircleGeometry(Function<Point3d, Point2D> modelToViewFunction, int pickTolerancePx,
			double modelPickTolerance) {
		super(modelToViewFunction, pickTolerancePx, modelPickTolerance);
	}

	/**
	 * A circle is defined by 
	 * . its center,
	 * . radius and
	 * . the normal vector of the plane in which the circle resides.
	 * It is sampled in steps of one degree.
	 */
	@Override
	public Point3d[] getGeometryPath(OdGeMatrix3d transformationsMatrix, OdDbCircle odDbCircle) {

		// Gives 361 points from 0 to 360 degrees, so the path closes back to its first point.
		return IntStream.rangeClosed(0, 360).mapToObj(andeg -> {

			OdGePoint3d pointOnCurve = new OdGePoint3d();
	        // apply the block transformation to the current OdGePoint3d
			odDbCircle.getPointAtParam(Math.toRadians(andeg), pointOnCurve);
			// Gets the point at the parameter first, then transforms it by the block.
			pointOnCurve = pointOnCurve.transformBy(transformationsMatrix);

			return cnvToPoint3d(pointOnCurve);
		}).toArray(Point3d[]::new);
	}

}
