package de.daldavik.oda.core.db.math;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdRxObject;
import com.opendesign.core.OdRxObjectPtrArray;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdDbPolyline;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.vecmath.Point3d;

class OdDbPolylineGeometry extends AbstractOdaGeometry<OdDbPolyline> {

	OdDbPolylineGeometry(Function<Point3d, Point2D> modelToViewFunction, int pickTolerancePx,
			double modelPickTolerance) {
		super(modelToViewFunction, pickTolerancePx, modelPickTolerance);
	}

	@Override
	public Point3d[] getGeometryPath(OdGeMatrix3d transformationsMatrix, OdDbPolyline odDbPolyline) {
		// Explode to "line" in order to pick the single segment distance to the mouse coordinates
		List<Point3d> geometryPathPoint3ds = new ArrayList<>(2);

		OdRxObjectPtrArray odRxObjectPtrArray = new OdRxObjectPtrArray();
		// Only exploded line pieces are kept; arc segments of the polyline contribute no points.
		odDbPolyline.explodeGeometry(odRxObjectPtrArray);
		for (int i = 0; i < odRxObjectPtrArray.size(); i++) {

			OdRxObject odRxObject = odRxObjectPtrArray.get(i);

			if (odRxObject.isKindOf(OdDbLine.desc())) {

				OdDbLine odDbLine = OdDbLine.cast(odRxObject);

				OdGePoint3d startOdGePoint3d = new OdGePoint3d(odDbLine.startPoint());
				OdGePoint3d endOdGePoint3d = new OdGePoint3d(odDbLine.endPoint());

				// Each segment adds its start and end, so shared vertices appear twice and pairs
				// (2k, 2k+1) form the segments.
				geometryPathPoint3ds.add(cnvToPoint3d(startOdGePoint3d.transformBy(transformationsMatrix)));
				geometryPathPoint3ds.add(cnvToPoint3d(endOdGePoint3d.transformBy(transformationsMatrix)));
			}
		}

		return geometryPathPoint3ds.toArray(new Point3d[geometryPathPoint3ds.size()]);
	}

}
