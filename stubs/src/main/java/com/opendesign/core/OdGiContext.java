/* Stand-in for the SDK class OdGiContext: what a device draws; the database context of td derives from it. */
package com.opendesign.core;

public abstract class OdGiContext extends OdRxObject {

    /** Part of the SDK stand-in: where a context draws to, in device coordinates and the colour last set. */
    public interface Canvas extends OdGiGeometry {
        /** The colour (0xRRGGBB) of what follows. */
        void setColor(int rgb);
    }

    /** The graphics cache of what the context shows, when its graphics model is enabled; else null. */
    protected abstract OdGsCache gsCache();

    /** Draws what the context shows onto the canvas, placed by toDevice, indexed colours from the palette (0xRRGGBB). */
    protected abstract void draw(Canvas canvas, OdGeMatrix3d toDevice, int[] palette);

    /** The box around what draw draws, in world coordinates; invalid when it draws nothing. */
    protected abstract OdGeExtents3d extents();
}
