/* Stand-in for the SDK class OdGiContextForDbDatabase: a database for devices to draw, its model space. */
package com.opendesign.td;

import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGiContext;
import com.opendesign.core.OdGsCache;
import com.opendesign.core.OdGsModel;

public class OdGiContextForDbDatabase extends OdGiContext {
    private OdDbDatabase database;
    private boolean gsModelEnabled;
    private boolean plotGeneration;
    private long paletteBackground = 0xFFFFFF;

    public static OdGiContextForDbDatabase createObject() {
        return new OdGiContextForDbDatabase();
    }

    /** With a graphics model, the devices drawing this context hear of the database's changes. */
    public void enableGsModel(boolean enable) {
        gsModelEnabled = enable;
    }

    public void setDatabase(OdDbDatabase database) {
        this.database = database;
    }

    public OdDbDatabase database() {
        return database;
    }

    /** Whether the drawing is for a plot; the stand-in draws plots as it draws screens. */
    public void setPlotGeneration(boolean plotGeneration) {
        this.plotGeneration = plotGeneration;
    }

    /** The background the palette is meant for (0x00BBGGRR); a device paints its own background. */
    public void setPaletteBackground(long paletteBackground) {
        this.paletteBackground = paletteBackground;
    }

    /** The database's graphics cache, made on first request, when the graphics model is enabled. */
    @Override
    protected OdGsCache gsCache() {
        if (!gsModelEnabled || database == null) {
            return null;
        }
        if (database.gsNode() == null) {
            database.setGsNode(new OdGsCache(new OdGsModel()));
        }
        return database.gsNode();
    }

    @Override
    protected void draw(Canvas canvas, OdGeMatrix3d toDevice, int[] palette) {
        if (database != null) {
            new ModelSpaceDrawing(database, gsModelEnabled ? database.gsNode() : null).draw(canvas, toDevice, palette);
        }
    }

    @Override
    protected OdGeExtents3d extents() {
        return database == null ? new OdGeExtents3d() : new ModelSpaceDrawing(database, null).extents();
    }
}
