/*
 * Zooms an OpenGL device view onto one line and checks the OdGsViewMetrics conversions: world to
 * pixels and back, the view's world diagonal, and a length in pixels. Two camera placements set
 * with OdGsViewParameter then test cnvViewToWorld's third argument, first on a plan view and then
 * on a side view. The empty anonymous class relies only on the interface's default methods.
 */
package de.daldavik.oda.core.db.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.opendesign.core.Globals;
import com.opendesign.core.OdAbstractViewPE;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGsDCRect;
import com.opendesign.core.OdGsDevice;
import com.opendesign.core.OdGsModule;
import com.opendesign.core.OdGsView;
import com.opendesign.core.OdGsViewImpl;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdGiContextForDbDatabase;
import com.opendesign.td.OpenMode;
import com.opendesign.td.TD_Db;

import de.daldavik.oda.core.db.OdaSystemServices;
import de.daldavik.oda.core.view.OdGsViewParameter;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

class OdGsViewMetricsTest {

    @Test
    void aZoomedViewMapsWorldToPixelsAndBackKeepingTheDeviceAspect() {
        OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();
        OdDbBlockTableRecord modelSpace = OdDbBlockTableRecord.cast(db.getModelSpaceId().safeOpenObject(OpenMode.kForWrite));
        OdDbLine line = TestDrawings.append(modelSpace, OdDbLine.createObject());
        line.setStartPoint(TestDrawings.p(10, 20));
        line.setEndPoint(TestDrawings.p(50, 50));
        OdGsDevice device = OdGsModule.cast(Globals.odrxDynamicLinker().loadModule("WinOpenGL.txv", false)).createDevice();
        OdGiContextForDbDatabase context = OdGiContextForDbDatabase.createObject();
        context.setDatabase(db);
        device.setUserGiContext(context);
        device = TD_Db.setupActiveLayoutViews(device, context);
        // The device is 1000 by 500 pixels, a 2:1 aspect, with its y range given from 500 down to
        // 0.
        device.onSize(new OdGsDCRect(0, 1000, 500, 0));
        OdGsView view = device.viewAt(0);
        // The view is fitted to the line's extents, and the device aspect widens the window to 60
        // by 30 units.
        OdAbstractViewPE.cast(view).zoomExtents(view);
        OdGsViewMetrics metrics = new OdGsViewMetrics() {};

        // The 40 x 30 extents in a 2:1 device: 30 units high, 60 wide, 500 / 30 pixels a unit.
        Point2D center = metrics.cnvWorldToView(view, TestDrawings.p(30, 35));
        assertEquals(500, center.getX(), 1e-9);
        // The extents centre (30,35) maps to the device centre (500,250).
        assertEquals(250, center.getY(), 1e-9);
        Point2D corner = metrics.cnvWorldToView(view, TestDrawings.p(50, 50));
        assertEquals(500 + 20 * 500 / 30.0, corner.getX(), 1e-9);
        // y = 50 is 35 + 15, the top edge of the 30-unit-high window, and maps to pixel row 0, so
        // pixel y grows downwards.
        assertEquals(0, corner.getY(), 1e-9);
        OdGePoint3d back = metrics.cnvViewToWorld(view, corner, 0);
        assertEquals(50, back.getX(), 1e-9);
        assertEquals(50, back.getY(), 1e-9);
        // This is the diagonal of the 60 by 30 world window, about 67.08 units.
        assertEquals(Math.hypot(60, 30), metrics.getDiagonalMeter(view, 0), 1e-9);
        // 10 units × 500 / 30 pixels per unit is 166.67, which comes out as 166: the fraction is
        // cut off, not rounded.
        assertEquals(166, metrics.cnvMeterToPixel(view, 10));

        // A camera 10 units above the target, then 10 units beside it: the point reaches Z = 5,
        // then X = 0.
        new OdGsViewParameter(new OdGePoint3d(30, 35, 10), new OdGePoint3d(30, 35, 0), OdGeVector3d.getKYAxis(), 60, 30)
                .setView(OdGsViewImpl.cast(view));
        assertEquals(5, metrics.cnvViewToWorld(view, corner, 5).getZ(), 1e-9);
        new OdGsViewParameter(new OdGePoint3d(40, 35, 0), new OdGePoint3d(30, 35, 0), OdGeVector3d.getKZAxis(), 60, 30)
                .setView(OdGsViewImpl.cast(view));
        assertEquals(0, metrics.cnvViewToWorld(view, corner, 5).getX(), 1e-9);
    }
}
