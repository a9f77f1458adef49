package de.daldavik.oda.core.db.math;

import java.awt.geom.Line2D;

import javax.vecmath.Point3d;

class JavaAwtGeom {

	private JavaAwtGeom() {
		// private constructor for static non instantiable class
	}
	
	/**
	 * Returns the distance from a point to a line. The distance measured is the distance between
	 * the specified point and the closest point on the infinitely-extended line defined by
	 * the specified coordinates. If the specified point intersects the line, this method returns 0.0.
	 */
	static double ptLineDist(Point3d p1, Point3d p2, Point3d px) {
		return Line2D.ptLineDist(p1.getX(), p1.getY(), p2.getX(), p2.getY(), px.getX(), px.getY());
	}

	/**
	 * Only x and y are used; z of the result is p1's z. Endpoints, where lambda is exactly 0 or 1,
	 * yield null. Example: p1=(0,0), p2=(10,0), px=(4,3) gives lambda 0.4 and projection (4,0).
	 */
	static Point3d orthogonalProjection(Point3d p1, Point3d p2, Point3d px) {
		// The orthogonal projection of px onto the segment p1-p2 (x and y only),
		// null if it falls outside the segment
		
		Point3d projection = null;
		
		// How far is this Point3d "along" the line?
		// lambda = ((px - ax)(bx - ax) + (py - ay)(by - ay)) /
		//          ((bx - ax)^2 + (by - ay)^2)
		Point3d p1ToPx = sub(px, p1);
		Point3d dir = sub(p2, p1);
		// Division by zero occurs when p1 and p2 coincide in x/y, giving NaN, which fails the
		// range test and so returns null.
		double lambda = dot(p1ToPx, dir)
				/ (dir.getX() * dir.getX() + dir.getY() * dir.getY());

		if (lambda > 0 && lambda < 1) {
			projection = new Point3d(dir.getX() * lambda, dir.getY() * lambda, 0);
			projection = add(projection, p1);
		}

		return projection;
	}

	/**
	 * Each helper returns a new point and leaves its arguments unchanged.
	 */
	static Point3d sub(Point3d p1, Point3d p2) {
		Point3d difference = new Point3d(p1);
		difference.sub(p2);
		return difference;
	}
	
	/**
	 * Two-dimensional dot product; z is ignored.
	 */
	static double dot(Point3d p1, Point3d p2) {
		return p1.getX() * p2.getX() + p1.getY() * p2.getY();
	}
	
	static Point3d scale(Point3d p, double f) {
		Point3d scaledPoint3d = new Point3d(p);
		scaledPoint3d.scale(f);
		return scaledPoint3d;
	}
	
	static Point3d add(Point3d p1, Point3d p2) {
		Point3d sum = new Point3d(p1);
		sum.add(p2);
		return sum;
	}
	
}
