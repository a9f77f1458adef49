package de.daldavik.oda.core.db.math;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdDbEllipse;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.vecmath.Point3d;

class OdDbEllipseGeometry extends AbstractOdaGeometry<OdDbEllipse> {

	OdDbEllipseGeometry(Function<Point3d, Point2D> modelToViewFunction,
			int pickTolerancePx, double modelPickTolerance) {
		super(modelToViewFunction, pickTolerancePx, modelPickTolerance);
	}

	/**
	 * The ellipse is sampled in steps of one degree between its start and end angle.
	 */
	@Override
	public Point3d[] getGeometryPath(OdGeMatrix3d transformationsMatrix, OdDbEllipse odDbEllipse) {

		List<Point3d> point3ds = new ArrayList<>(2);
		
        double step = Math.toRadians(1);
		
        // As with arcs, an end angle below the start angle is reached through 0 degrees, and the
        // exact end point is the last point.
        double endAngle = odDbEllipse.endAngle() + (odDbEllipse.endAngle() < odDbEllipse.startAngle() ? 2 * Math.PI : 0);
        for (double angle = odDbEllipse.startAngle(); angle < endAngle + step; angle += step) {
	        
	        OdGePoint3d pointOnCurve = new OdGePoint3d();
	        
	        // The loop angle from the major axis, capped at the end angle, gives the parameter of its
	        // point.
	        double pointAngle = Math.min(angle, endAngle);
	        odDbEllipse.getPointAtParam(Math.atan2(Math.sin(pointAngle), odDbEllipse.radiusRatio() * Math.cos(pointAngle)), pointOnCurve);
	        
	        // apply the block transformation to the current OdGePoint3d
	        pointOnCurve = pointOnCurve.transformBy(transformationsMatrix);
	        
	        point3ds.add(cnvToPoint3d(pointOnCurve));
        }

		return point3ds.toArray(new Point3d[point3ds.size()]);
	}

}
