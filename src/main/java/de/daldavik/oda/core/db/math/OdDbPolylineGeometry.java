package de.daldavik.oda.core.db.math;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdRxObject;
import com.opendesign.core.OdRxObjectPtrArray;
import com.opendesign.td.OdDbArc;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdDbPolyline;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
		// Line pieces add their ends; arc pieces (bulged segments) add their points along the arc.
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
			} else if (odRxObject.isKindOf(OdDbArc.desc())) {
				// The arc's points run from the end at which the path stands (at first the polyline's
				// first vertex), so no chord joins the arc to its neighbours.
				List<Point3d> arcPoint3ds = Arrays.asList(new OdDbArcGeometry(this::modelToView, getPixelPickTolerance(), getWorldPickTolerance())
						.getGeometryPath(transformationsMatrix, OdDbArc.cast(odRxObject)));
				OdGePoint3d firstOdGePoint3d = new OdGePoint3d();
				odDbPolyline.getPointAt(0, firstOdGePoint3d);
				Point3d pathEnd = geometryPathPoint3ds.isEmpty() ? cnvToPoint3d(firstOdGePoint3d.transformBy(transformationsMatrix))
						: geometryPathPoint3ds.get(geometryPathPoint3ds.size() - 1);
				if (pathEnd.distance(arcPoint3ds.get(0)) > pathEnd.distance(arcPoint3ds.get(arcPoint3ds.size() - 1)))
					Collections.reverse(arcPoint3ds);
				geometryPathPoint3ds.addAll(arcPoint3ds);
			}
		}

		return geometryPathPoint3ds.toArray(new Point3d[geometryPathPoint3ds.size()]);
	}

}
