package de.daldavik.oda.core.db.math;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdDbFace;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.function.Function;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.vecmath.Point3d;

class OdDbFaceGeometry extends AbstractOdaGeometry<OdDbFace> {

	OdDbFaceGeometry(Function<Point3d, Point2D> modelToViewFunction,
			int pickTolerancePx, double modelPickTolerance) {
		super(modelToViewFunction, pickTolerancePx, modelPickTolerance);
	}

	/**
	 * The geometry path runs through the distinct corner points of the face and back to the first.
	 */
	@Override
	public Point3d[] getGeometryPath(OdGeMatrix3d transformationsMatrix, OdDbFace odDbFace) {
		
		// Distinct corners after transformation, so a triangle stored with a repeated fourth
		// vertex yields three corners.
		Point3d[] corners = IntStream.range(0, 4)
				.mapToObj(i -> {
					OdGePoint3d odGePoint3d = new OdGePoint3d();
					odDbFace.getVertexAt(i, odGePoint3d);
					// Duplicates are removed by Point3d equality, which needs exact coordinates.
					return cnvToPoint3d(odGePoint3d.transformBy(transformationsMatrix));
				})
				.distinct()
				.toArray(Point3d[]::new);
		return Stream.concat(Arrays.stream(corners), Stream.of(corners[0])).toArray(Point3d[]::new);
	}

}
