package de.daldavik.oda.core.db.math;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdDbLine;

import java.awt.geom.Point2D;
import java.util.function.Function;

import javax.vecmath.Point3d;

class OdDbLineGeometry extends AbstractOdaGeometry<OdDbLine> {

	OdDbLineGeometry(Function<Point3d, Point2D> modelToViewFunction, int pickTolerancePx,
			double modelPickTolerance) {
		super(modelToViewFunction, pickTolerancePx, modelPickTolerance);
	}

	@Override
	public Point3d[] getGeometryPath(OdGeMatrix3d transformationsMatrix, OdDbLine odDbLine) {

		OdGePoint3d startOdGePoint3d = new OdGePoint3d();
		OdGePoint3d endOdGePoint3d = new OdGePoint3d();

		// apply the block transformation to the start and end points
		odDbLine.getStartPoint(startOdGePoint3d);
		// Both end points are transformed into world coordinates before projection.
		startOdGePoint3d = startOdGePoint3d.transformBy(transformationsMatrix);

		odDbLine.getEndPoint(endOdGePoint3d);
		endOdGePoint3d = endOdGePoint3d.transformBy(transformationsMatrix);

		// Gives a two-point path; the projection treats it as a single segment.
		return new Point3d[] {
				// Start Point of a line object
				cnvToPoint3d(startOdGePoint3d),
				// End Point of a line object
				cnvToPoint3d(endOdGePoint3d) };
	}

}
