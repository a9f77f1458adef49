/* Stand-in for the SDK class OdAbstractViewPE: the view operations of a graphics view or a viewport record. */
package com.opendesign.core;

import com.opendesign.td.OdDbViewportTableRecord;
import com.opendesign.td.OdGiContextForDbDatabase;

public class OdAbstractViewPE extends OdRxObject {
    private static final OdAbstractViewPE INSTANCE = new OdAbstractViewPE();

    private OdAbstractViewPE() {
    }

    /** The view operations of a view or a viewport record; null for anything else. */
    public static OdAbstractViewPE cast(OdRxObject obj) {
        return obj instanceof OdGsViewImpl || obj instanceof OdDbViewportTableRecord ? INSTANCE : null;
    }

    /**
     * Fits the view, or the record and its view, around what the view's context (the record's
     * database) draws; a view keeps its direction and the aspect ratio of its device.
     */
    public void zoomExtents(OdRxObject viewport) {
        if (viewport instanceof OdDbViewportTableRecord record) {
            OdGiContextForDbDatabase context = OdGiContextForDbDatabase.createObject();
            context.setDatabase(record.database());
            OdGeExtents3d extents = ((OdGiContext) context).extents();
            if (extents.isValidExtents()) {
                OdGePoint3d center = extents.center();
                record.setCenterPoint(new OdGePoint2d(center.getX(), center.getY()));
                record.setWidth(extents.maxPoint().getX() - extents.minPoint().getX());
                record.setHeight(extents.maxPoint().getY() - extents.minPoint().getY());
            }
            if (record.gsView() != null) {
                zoomExtents(record.gsView());
            }
        } else if (viewport instanceof OdGsViewImpl view && view.device().userGiContext() != null) {
            OdGeExtents3d extents = view.device().userGiContext().extents();
            if (!extents.isValidExtents()) {
                return;
            }
            OdGeMatrix3d worldToEye = view.worldToEyeMatrix();
            extents.transformBy(worldToEye);
            OdGePoint3d target = new OdGePoint3d(extents.center().getX(), extents.center().getY(), 0)
                    .transformBy(worldToEye.inverse());
            double width = extents.maxPoint().getX() - extents.minPoint().getX();
            double height = extents.maxPoint().getY() - extents.minPoint().getY();
            OdGsDCRect rect = view.device().rect();
            double aspect = Math.abs((double) (rect.getM_max().getX() - rect.getM_min().getX())
                    / (rect.getM_max().getY() - rect.getM_min().getY()));
            if (aspect > 0 && Double.isFinite(aspect)) {
                width = Math.max(width, height * aspect);
                height = width / aspect;
            }
            view.setView(target.add(view.position().subtract(view.target())), target, view.upVector(), width, height);
        }
    }
}
