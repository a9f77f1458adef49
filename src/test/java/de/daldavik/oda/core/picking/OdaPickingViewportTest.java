/*
 * Checks that OdaPickingViewport, used in try-with-resources, fits a viewport record to the pick
 * region while it is open. On close it gives the record back its earlier centre and size. A later
 * instance in the same database finds the same record again and binds it to the given view.
 */
package de.daldavik.oda.core.picking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.opendesign.core.Globals;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGsDevice;
import com.opendesign.core.OdGsModule;
import com.opendesign.core.OdGsView;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbViewportTableRecord;
import com.opendesign.td.OdGiContextForDbDatabase;
import com.opendesign.td.TD_Db;

import de.daldavik.oda.core.db.OdaSystemServices;

import org.junit.jupiter.api.Test;

class OdaPickingViewportTest {

    @Test
    void thePickingRecordShowsTheRegionUntilCloseAndIsFoundAgainLater() {
        OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();
        // An SVG export device is loaded only to get a graphics view of the active layout.
        OdGsDevice device = OdGsModule.cast(Globals.odrxDynamicLinker().loadModule("TD_SvgExport")).createDevice();
        OdGiContextForDbDatabase context = OdGiContextForDbDatabase.createObject();
        context.setDatabase(db);
        OdGsView view = TD_Db.setupActiveLayoutViews(device, context).viewAt(0);
        OdDbViewportTableRecord record;
        try (OdaPickingViewport picking = new OdaPickingViewport(db, view, new OdGePoint2d(1, 1), 2, 2)) {
            // The record is kept past close to check what close leaves in it.
            record = picking.getPickingViewPort();
        }
        // These values, set after the first close, are the ones the second instance must restore
        // on its own close.
        record.setCenterPoint(new OdGePoint2d(-3, 4));
        record.setWidth(8);
        record.setHeight(2);

        try (OdaPickingViewport picking = new OdaPickingViewport(db, view, new OdGePoint2d(5, 6), 10, 20)) {
            OdDbViewportTableRecord again = picking.getPickingViewPort();
            // The same object id shows that the record is reused rather than made again.
            assertEquals(record.objectId(), again.objectId());
            assertSame(view, again.gsView());
            // Points are compared by their string form. The record now carries the second region:
            // centre (5,6), width 10, height 20.
            assertEquals(new OdGePoint2d(5, 6).toString(), again.centerPoint().toString());
            assertEquals(10, again.width());
            assertEquals(20, again.height());
        }
        // After close the values set before, (-3,4), 8 and 2, are back.
        assertEquals(new OdGePoint2d(-3, 4).toString(), record.centerPoint().toString());
        assertEquals(8, record.width());
        assertEquals(2, record.height());
    }
}
