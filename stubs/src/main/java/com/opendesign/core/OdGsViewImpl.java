/* Stand-in for the SDK class OdGsViewImpl: a parallel view of a device's whole rectangle. */
package com.opendesign.core;

public class OdGsViewImpl extends OdGsView {
    private final OdGsDevice device;
    private OdGePoint3d position = new OdGePoint3d(0, 0, 1);
    private OdGePoint3d target = new OdGePoint3d();
    private OdGeVector3d upVector = OdGeVector3d.getKYAxis();
    private double fieldWidth = 1;
    private double fieldHeight = 1;
    private boolean borderVisible;
    private long borderColor;

    OdGsViewImpl(OdGsDevice device) {
        this.device = device;
    }

    public static OdGsViewImpl cast(OdRxObject obj) {
        return obj instanceof OdGsViewImpl view ? view : null;
    }

    OdGsDevice device() {
        return device;
    }

    @Override
    public OdGePoint3d position() {
        return new OdGePoint3d(position);
    }

    @Override
    public OdGePoint3d target() {
        return new OdGePoint3d(target);
    }

    @Override
    public OdGeVector3d upVector() {
        return new OdGeVector3d(upVector);
    }

    public double fieldWidth() {
        return fieldWidth;
    }

    public double fieldHeight() {
        return fieldHeight;
    }

    public void setView(OdGePoint3d position, OdGePoint3d target, OdGeVector3d upVector, double fieldWidth,
            double fieldHeight) {
        this.position = new OdGePoint3d(position);
        this.target = new OdGePoint3d(target);
        this.upVector = new OdGeVector3d(upVector);
        this.fieldWidth = fieldWidth;
        this.fieldHeight = fieldHeight;
        device.invalidate();
    }

    /** World to eye coordinates: the target to the origin, right to x, up to y, towards the eye to z. */
    OdGeMatrix3d worldToEyeMatrix() {
        OdGeVector3d z = position.subtract(target).normalize();
        if (z.isZeroLength()) {
            z = OdGeVector3d.getKZAxis();
        }
        OdGeVector3d x = upVector.crossProduct(z).normalize();
        if (x.isZeroLength()) {
            x = z.perpVector();
        }
        return OdGeMatrix3d.alignCoordSys(target, x, z.crossProduct(x), z, new OdGePoint3d(),
                OdGeVector3d.getKXAxis(), OdGeVector3d.getKYAxis(), OdGeVector3d.getKZAxis());
    }

    /** The field, centred on the target, fitted into the device rectangle with equal scales on both axes. */
    @Override
    public OdGeMatrix3d worldToDeviceMatrix() {
        OdGsDCRect rect = device.rect();
        double width = rect.getM_max().getX() - rect.getM_min().getX();
        double height = rect.getM_max().getY() - rect.getM_min().getY();
        double scale = Math.min(Math.abs(width) / fieldWidth, Math.abs(height) / fieldHeight);
        if (!Double.isFinite(scale)) {
            // An empty field, such as that of a single point: one pixel a unit.
            scale = 1;
        }
        OdGeMatrix3d toDevice = OdGeMatrix3d.translation(new OdGeVector3d((rect.getM_min().getX() + rect.getM_max().getX()) / 2.0,
                (rect.getM_min().getY() + rect.getM_max().getY()) / 2.0, 0));
        toDevice.setEntry(0, 0, Math.signum(width) * scale);
        toDevice.setEntry(1, 1, Math.signum(height) * scale);
        toDevice.setEntry(2, 2, scale);
        return toDevice.multiply(worldToEyeMatrix());
    }

    /** The corner (xmin, ymin) of the device rectangle, the lower left for a rectangle (left, right, bottom, top). */
    public OdGePoint2d dcScreenMin() {
        OdGsDCPoint min = device.rect().getM_min();
        return new OdGePoint2d(min.getX(), min.getY());
    }

    public OdGePoint2d dcScreenMax() {
        OdGsDCPoint max = device.rect().getM_max();
        return new OdGePoint2d(max.getX(), max.getY());
    }

    @Override
    public void setViewportBorderVisibility(boolean visible) {
        borderVisible = visible;
        device.invalidate();
    }

    /** The stand-in draws borders one pixel wide, whatever the weight. */
    @Override
    public void setViewportBorderProperties(long color, int weight) {
        borderColor = color;
        device.invalidate();
    }

    boolean isBorderVisible() {
        return borderVisible;
    }

    long borderColor() {
        return borderColor;
    }
}
