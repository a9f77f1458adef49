/*
 * Snaps to a point entity only when the world point lies within the world pick tolerance of the
 * transformed position; it then returns that position rather than a projection, and returns null
 * otherwise.
 */
package de.daldavik.oda.core.db.math;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdDbPoint;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Function;

import javax.vecmath.Point3d;

public class OdDbPointGeometry extends AbstractOdaGeometry<OdDbPoint> {

	OdDbPointGeometry(Function<Point3d, Point2D> modelToViewFunction, int pickTolerancePx,
			double modelPickTolerance) {
		super(modelToViewFunction, pickTolerancePx, modelPickTolerance);
	}

	/**
	 * A single point has no segment to project onto, so distance replaces projection. The distance
	 * is in 3D: with a tolerance of 0.5, a world point 0.3 away returns the position, and one 0.6
	 * away gives null.
	 */
	@Override
	Point3d orthogonalProjectionWithinSnapRadius(OdDbPoint odDbPoint, Point3d worldPoint3d,
			Optional<String> referenceBlockTableRecordName) {
		
		OdGeMatrix3d blockTransformMatrix = getOdDbBlockTransform(odDbPoint,
				referenceBlockTableRecordName);

		Point3d[] geometryPath = getGeometryPath(blockTransformMatrix, odDbPoint);

		return Arrays.stream(geometryPath)
				.filter(point3d -> point3d.distance(worldPoint3d) <= getWorldPickTolerance())
				.findFirst().orElse(null);
	}
	
	@Override
	public Point3d[] getGeometryPath(OdGeMatrix3d transformationsMatrix, OdDbPoint odDbPoint) {
		
		OdGePoint3d odGePoint3d = new OdGePoint3d(odDbPoint.position());
		
		odGePoint3d = odGePoint3d.transformBy(transformationsMatrix);
		
		// The path has one element, so the filter above tests only this position.
		return new Point3d[] { cnvToPoint3d(odGePoint3d) };
	}

}
