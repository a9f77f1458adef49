/* Stand-in for the SDK class OdGeMatrix3d: a 4x4 transform, row-major, acting on column vectors (p' = M p). */
package com.opendesign.core;

/**
 * A 4x4 transform stored row-major in one entry grid and applied to column vectors, so the
 * translation sits in the last column; rotation, scaling and frame alignment are built from that
 * grid, and the inverse comes from Gauss-Jordan elimination.
 */
public class OdGeMatrix3d {
    private final double[][] m = new double[4][4];

    /** Identity. */
    public OdGeMatrix3d() {
        for (int i = 0; i < 4; i++) {
            m[i][i] = 1;
        }
    }

    public static OdGeMatrix3d getKIdentity() {
        return new OdGeMatrix3d();
    }

    public double entry(int row, int col) {
        return m[row][col];
    }

    public void setEntry(int row, int col, double v) {
        m[row][col] = v;
    }

    /** this * other, as a new matrix. */
    public OdGeMatrix3d multiply(OdGeMatrix3d o) {
        OdGeMatrix3d r = new OdGeMatrix3d();
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                double s = 0;
                for (int k = 0; k < 4; k++) {
                    s += m[i][k] * o.m[k][j];
                }
                r.m[i][j] = s;
            }
        }
        return r;
    }

    /** General 4x4 inverse (Gauss-Jordan, partial pivoting); throws ArithmeticException if (nearly) singular. */
    public OdGeMatrix3d inverse() {
        double[][] a = new double[4][8];
        double big = 0;
        for (int i = 0; i < 4; i++) {
            System.arraycopy(m[i], 0, a[i], 0, 4);
            a[i][4 + i] = 1;
            for (int j = 0; j < 4; j++) {
                big = Math.max(big, Math.abs(m[i][j]));
            }
        }
        for (int c = 0; c < 4; c++) {
            int p = c;
            for (int r = c + 1; r < 4; r++) {
                if (Math.abs(a[r][c]) > Math.abs(a[p][c])) {
                    p = r;
                }
            }
            if (!(Math.abs(a[p][c]) > big * 1e-14)) {
                throw new ArithmeticException("singular matrix");
            }
            double[] t = a[c];
            a[c] = a[p];
            a[p] = t;
            double d = a[c][c];
            for (int j = 0; j < 8; j++) {
                a[c][j] /= d;
            }
            for (int r = 0; r < 4; r++) {
                if (r == c || a[r][c] == 0) {
                    continue;
                }
                double f = a[r][c];
                for (int j = 0; j < 8; j++) {
                    a[r][j] -= f * a[c][j];
                }
            }
        }
        OdGeMatrix3d r = new OdGeMatrix3d();
        for (int i = 0; i < 4; i++) {
            System.arraycopy(a[i], 4, r.m[i], 0, 4);
        }
        return r;
    }

    /** Entry-wise equality within 1e-10. */
    public boolean isEqualTo(OdGeMatrix3d o) {
        // The tolerance here is fixed at 1e-10 per entry, and this stub takes no tolerance
        // argument, unlike the SDK's isEqualTo, which accepts one.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (Math.abs(m[i][j] - o.m[i][j]) > 1e-10) {
                    return false;
                }
            }
        }
        return true;
    }

    public static OdGeMatrix3d translation(OdGeVector3d v) {
        OdGeMatrix3d r = new OdGeMatrix3d();
        r.m[0][3] = v.getX();
        r.m[1][3] = v.getY();
        r.m[2][3] = v.getZ();
        return r;
    }

    /** Sets the 3x3 part to a and the translation to c - a*c, so that c stays fixed. */
    private static OdGeMatrix3d about(double[][] a, OdGePoint3d c) {
        OdGeMatrix3d r = new OdGeMatrix3d();
        double[] cv = {c.getX(), c.getY(), c.getZ()};
        for (int i = 0; i < 3; i++) {
            System.arraycopy(a[i], 0, r.m[i], 0, 3);
            r.m[i][3] = cv[i] - (a[i][0] * cv[0] + a[i][1] * cv[1] + a[i][2] * cv[2]);
        }
        return r;
    }

    /** Right-handed (counter-clockwise looking down the axis) rotation by angle radians about axis through center. */
    public static OdGeMatrix3d rotation(double angle, OdGeVector3d axis, OdGePoint3d center) {
        OdGeVector3d u = axis.normal();
        double x = u.getX();
        double y = u.getY();
        double z = u.getZ();
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        double t = 1 - c;
        return about(new double[][] {
                {t * x * x + c, t * x * y - s * z, t * x * z + s * y},
                {t * x * y + s * z, t * y * y + c, t * y * z - s * x},
                {t * x * z - s * y, t * y * z + s * x, t * z * z + c}}, center);
    }

    public static OdGeMatrix3d scaling(OdGeScale3d s, OdGePoint3d center) {
        return about(new double[][] {{s.getSx(), 0, 0}, {0, s.getSy(), 0}, {0, 0, s.getSz()}}, center);
    }

    /** Maps the first frame onto the second: fromOrigin + a*fromX + b*fromY + c*fromZ goes to toOrigin + a*toX + b*toY + c*toZ. */
    public static OdGeMatrix3d alignCoordSys(OdGePoint3d fromOrigin, OdGeVector3d fromX, OdGeVector3d fromY, OdGeVector3d fromZ,
                                             OdGePoint3d toOrigin, OdGeVector3d toX, OdGeVector3d toY, OdGeVector3d toZ) {
        return frame(toOrigin, toX, toY, toZ).multiply(frame(fromOrigin, fromX, fromY, fromZ).inverse());
    }

    private static OdGeMatrix3d frame(OdGePoint3d o, OdGeVector3d x, OdGeVector3d y, OdGeVector3d z) {
        OdGeMatrix3d r = new OdGeMatrix3d();
        OdGeVector3d[] cols = {x, y, z, o.asVector()};
        for (int j = 0; j < 4; j++) {
            r.m[0][j] = cols[j].getX();
            r.m[1][j] = cols[j].getY();
            r.m[2][j] = cols[j].getZ();
        }
        return r;
    }
}
