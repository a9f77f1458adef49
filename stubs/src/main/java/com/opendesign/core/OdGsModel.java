/* Stand-in for the SDK class OdGsModel: the graphics model of a database; each change it hears of marks its devices for a redraw. */
package com.opendesign.core;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class OdGsModel extends OdRxObject {
    private final Set<OdGsDevice> devices = new CopyOnWriteArraySet<>();

    public enum InvalidationHint {
        kInvalidateAll
    }

    void addDevice(OdGsDevice device) {
        devices.add(device);
    }

    public void onAdded(OdGiDrawable added, OdGiDrawable parent) {
        invalidate(InvalidationHint.kInvalidateAll);
    }

    public void onErased(OdGiDrawable erased, OdGiDrawable parent) {
        invalidate(InvalidationHint.kInvalidateAll);
    }

    public void onModified(OdGiDrawable modified, OdGiDrawable parent) {
        invalidate(InvalidationHint.kInvalidateAll);
    }

    public void onModifiedGraphics(OdGiDrawable modified, OdDbStub parent) {
        invalidate(InvalidationHint.kInvalidateAll);
    }

    public void invalidate(InvalidationHint hint) {
        devices.forEach(OdGsDevice::invalidate);
    }
}
