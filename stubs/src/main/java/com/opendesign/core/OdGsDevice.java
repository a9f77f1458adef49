/* Stand-in for the SDK class OdGsDevice: a graphics device with views of a context, drawing in its palette. */
package com.opendesign.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class OdGsDevice extends OdRxObject {
    private final OdRxDictionary properties = new OdRxDictionary();
    private final List<OdGsView> views = new ArrayList<>();
    private long backgroundColor = 0xFFFFFF;
    private long[] palette = Globals.odcmAcadLightPalette();
    private OdGiContext context;
    private OdGsDCRect rect = new OdGsDCRect(0, 0, 0, 0);
    private volatile boolean valid;

    OdGsDevice() {
    }

    public OdRxDictionary properties() {
        return properties;
    }

    /** The background as 0x00BBGGRR, like the palette entries. */
    public void setBackgroundColor(long color) {
        backgroundColor = color;
        invalidate();
    }

    public void setLogicalPalette(long[] palette, int numColors) {
        this.palette = Arrays.copyOf(palette, numColors);
        invalidate();
    }

    /** The context to draw; a context with a graphics model enabled reports its changes to this device. */
    public void setUserGiContext(OdGiContext context) {
        this.context = context;
        OdGsCache cache = context.gsCache();
        if (cache != null) {
            cache.model().addDevice(this);
        }
        invalidate();
    }

    OdGiContext userGiContext() {
        return context;
    }

    public void onSize(OdGsDCRect rect) {
        this.rect = rect;
        invalidate();
    }

    OdGsDCRect rect() {
        return rect;
    }

    public OdGsView createView() {
        return new OdGsViewImpl(this);
    }

    public void addView(OdGsView view) {
        views.add(view);
        invalidate();
    }

    public int numViews() {
        return views.size();
    }

    public OdGsView viewAt(int index) {
        return views.get(index);
    }

    /** Marks the output out of date, so the next update draws it again. */
    public void invalidate() {
        valid = false;
    }

    /** Draws the output when it is out of date. */
    public void update() {
        if (!valid) {
            valid = draw();
        }
    }

    /** Draws the whole output; true when it stays valid until the next change. */
    abstract boolean draw();

    /** A palette or background colour 0x00BBGGRR as 0xRRGGBB. */
    static int rgb(long color) {
        return (int) (((color & 0xFF) << 16) | (color & 0xFF00) | ((color >> 16) & 0xFF));
    }

    int backgroundRgb() {
        return rgb(backgroundColor);
    }

    /** Draws each view's context onto the canvas, and the borders that are visible. */
    void drawViews(OdGiContext.Canvas canvas) {
        int[] paletteRgb = Arrays.stream(palette).mapToInt(OdGsDevice::rgb).toArray();
        for (OdGsView view : views) {
            OdGsViewImpl impl = OdGsViewImpl.cast(view);
            if (context != null) {
                context.draw(canvas, view.worldToDeviceMatrix(), paletteRgb);
            }
            if (impl != null && impl.isBorderVisible()) {
                double x0 = rect.getM_min().getX(), y0 = rect.getM_min().getY();
                double x1 = rect.getM_max().getX(), y1 = rect.getM_max().getY();
                canvas.setColor(rgb(impl.borderColor()));
                canvas.polyline(new OdGePoint3d[] {new OdGePoint3d(x0, y0, 0), new OdGePoint3d(x1, y0, 0),
                        new OdGePoint3d(x1, y1, 0), new OdGePoint3d(x0, y1, 0), new OdGePoint3d(x0, y0, 0)});
            }
        }
    }
}
