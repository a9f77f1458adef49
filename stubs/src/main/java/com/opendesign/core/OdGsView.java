/* Stand-in for the SDK class OdGsView: a view of a device, looking from position to target. */
package com.opendesign.core;

public abstract class OdGsView extends OdRxObject {

    public abstract OdGePoint3d position();

    public abstract OdGePoint3d target();

    public abstract OdGeVector3d upVector();

    /** World coordinates to device pixels. */
    public abstract OdGeMatrix3d worldToDeviceMatrix();

    public abstract void setViewportBorderVisibility(boolean visible);

    /** The border colour (0x00BBGGRR, as palette entries) and line weight in pixels. */
    public abstract void setViewportBorderProperties(long color, int weight);
}
