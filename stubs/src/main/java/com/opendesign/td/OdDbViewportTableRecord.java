/* Stand-in for the SDK class OdDbViewportTableRecord: a model-space view by its centre, width and height. */
package com.opendesign.td;

import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGsView;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbViewportTableRecord extends OdDbSymbolTableRecord {
    private OdGePoint2d centerPoint = new OdGePoint2d();
    private double width = 1.0;
    private double height = 1.0;
    private OdGsView gsView;


    public static OdDbViewportTableRecord cast(OdRxObject obj) {
        return obj instanceof OdDbViewportTableRecord record ? record : null;
    }

    public static OdDbViewportTableRecord createObject() {
        return new OdDbViewportTableRecord();
    }

    public OdGePoint2d centerPoint() {
        return new OdGePoint2d(centerPoint.getX(), centerPoint.getY());
    }

    public void setCenterPoint(OdGePoint2d centerPoint) {
        this.centerPoint = new OdGePoint2d(centerPoint.getX(), centerPoint.getY());
    }

    public double width() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double height() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /** The view that shows this record. */
    public OdGsView gsView() {
        return gsView;
    }

    public void setGsView(OdGsView gsView) {
        this.gsView = gsView;
    }
}
