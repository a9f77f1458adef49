/* Stand-in for the SDK class TD_Db: initialisation (which always refuses) and the layout views of a device. */
package com.opendesign.td;

import com.opendesign.core.OdError;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGsDevice;
import com.opendesign.core.OdGsView;
import com.opendesign.core.OdGsViewImpl;
import com.opendesign.core.OdResult;
import com.opendesign.core.RxSystemServicesImpl;

public class TD_Db {
    private TD_Db() {
    }

    /** The stand-in cannot verify an activation, so it refuses every initialisation. */
    public static void odInitialize(RxSystemServicesImpl systemServices) {
        throw new OdError(OdResult.eInvalidLicense, "The activation cannot be verified: the SDK stand-in cannot be initialised");
    }

    public static void odUninitialize() {
    }

    /**
     * Gives the device the context and one view of its database's model space, looking down on the
     * active viewport record's centre, width and height; the record shows that view. Returns the device.
     */
    public static OdGsDevice setupActiveLayoutViews(OdGsDevice device, OdGiContextForDbDatabase context) {
        device.setUserGiContext(context);
        // Only one view, for the active viewport; the SDK makes one per viewport of the active
        // layout.
        OdGsView view = device.createView();
        device.addView(view);
        OdDbViewportTableRecord record = OdDbViewportTableRecord.cast(context.database().activeViewportId().openObject());
        if (record != null) {
            OdGePoint3d target = new OdGePoint3d(record.centerPoint().getX(), record.centerPoint().getY(), 0);
            OdGsViewImpl.cast(view).setView(target.add(OdGeVector3d.getKZAxis()), target, OdGeVector3d.getKYAxis(),
                    record.width(), record.height());
            record.setGsView(view);
        }
        return device;
    }
}
