/*
 * Temporarily points a named viewport table record at a given GS view with a new center, width and
 * height, and restores the previous center and size on close, so it fits a try-with-resources
 * block around a pick. The record is found by name or created on first use and then cached; the GS
 * view set on it is not reset by close.
 */
package de.daldavik.oda.core.picking;

import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGsView;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbViewportTable;
import com.opendesign.td.OdDbViewportTableRecord;
import com.opendesign.td.OpenMode;

import java.util.Objects;

public class OdaPickingViewport implements AutoCloseable {
    private final static String PICKING_VIEWPORT_NAME = "PICKING_VIEWPORT_NAME";

    private final OdDbDatabase odDbDatabase;

    private OdGePoint2d viewPortCenterPoint2d;
    private double width;
    private double height;

    private OdDbViewportTableRecord tempViewPortTableRecord;

    public OdaPickingViewport(OdDbDatabase odDbDatabase, OdGsView mainOdGsView, OdGePoint2d tmpCenterPoint2d, int tmpWidth, int tmpHeight) {
        this.odDbDatabase = Objects.requireNonNull(odDbDatabase);

        init(mainOdGsView, tmpCenterPoint2d, tmpWidth, tmpHeight);
    }

    private void init(OdGsView tmpOdGsView, OdGePoint2d tmpCenterPoint2d, int tmpWidth, int tmpHeight) {
        getPickingViewPort().setGsView(tmpOdGsView);

        // Each old value is read before the new one is written, because close restores from these
        // saved copies.
        viewPortCenterPoint2d = getPickingViewPort().centerPoint();
        getPickingViewPort().setCenterPoint(tmpCenterPoint2d);

        width = getPickingViewPort().width();
        getPickingViewPort().setWidth(tmpWidth);

        height = getPickingViewPort().height();
        getPickingViewPort().setHeight(tmpHeight);
    }

    @Override
    public void close() {
        getPickingViewPort().setCenterPoint(viewPortCenterPoint2d);
        getPickingViewPort().setWidth(width);
        getPickingViewPort().setHeight(height);
    }

    public OdDbViewportTableRecord getPickingViewPort() {
        if (Objects.isNull(tempViewPortTableRecord)) {
            // The table is opened for write because a missing record is added to it.
            OdDbViewportTable odDbViewportTable = OdDbViewportTable.cast(this.odDbDatabase.getViewportTableId().safeOpenObject(OpenMode.kForWrite));
            OdDbObjectId objectId = odDbViewportTable.getAt(OdaPickingViewport.PICKING_VIEWPORT_NAME);
            if (objectId.isNull() || !objectId.isValid()) {
                tempViewPortTableRecord = OdDbViewportTableRecord.createObject();
                tempViewPortTableRecord.setName(OdaPickingViewport.PICKING_VIEWPORT_NAME);
                odDbViewportTable.add(tempViewPortTableRecord);
            } else {
                tempViewPortTableRecord = OdDbViewportTableRecord.cast(objectId.safeOpenObject());
            }
        }
        // Every call reopens the cached record for write through its object id rather than
        // returning the cached reference itself.
        return OdDbViewportTableRecord.cast(tempViewPortTableRecord.objectId().safeOpenObject(OpenMode.kForWrite));
    }
}
