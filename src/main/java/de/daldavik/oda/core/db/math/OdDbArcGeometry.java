package de.daldavik.oda.core.db.math;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdDbArc;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.vecmath.Point3d;

class OdDbArcGeometry extends AbstractOdaGeometry<OdDbArc> {

	OdDbArcGeometry(Function<Point3d, Point2D> modelToViewFunction, int pickTolerancePx,
			double modelPickTolerance) {
		super(modelToViewFunction, pickTolerancePx, modelPickTolerance);
	}

	@Override
	public Point3d[] getGeometryPath(OdGeMatrix3d transformationsMatrix, OdDbArc odDbArc) {

		List<Point3d> point3ds = new ArrayList<>(2);
		
		// sample the arc in steps of one degree
        double step = Math.toRadians(1);
		
        // An end angle below the start angle is reached through 0 degrees, one turn later; the
        // last step is cut at the end angle, so the exact end point is the last point.
        double endAngle = odDbArc.endAngle() + (odDbArc.endAngle() < odDbArc.startAngle() ? 2 * Math.PI : 0);
        for (double angle = odDbArc.startAngle(); angle < endAngle + step; angle += step) {
	        
	        OdGePoint3d pointOnCurve = new OdGePoint3d();
	        
	        // An arc is defined by its center, radius and the angles at the start/end points.
	        odDbArc.getPointAtParam(Math.min(angle, endAngle), pointOnCurve);
	        
	        // apply the block transformation to the current OdGePoint3d
	        pointOnCurve = pointOnCurve.transformBy(transformationsMatrix);
	        
	        // Each point is mapped by the block transform before it is added to the path.
	        point3ds.add(cnvToPoint3d(pointOnCurve));
        }
		

		return point3ds.toArray(new Point3d[point3ds.size()]);
	}

}
