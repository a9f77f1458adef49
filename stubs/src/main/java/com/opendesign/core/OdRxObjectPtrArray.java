/* Stand-in for the SDK class OdRxObjectPtrArray: the objects that an explode gives. */
package com.opendesign.core;

import java.util.ArrayList;
import java.util.List;

public class OdRxObjectPtrArray {
    private final List<OdRxObject> objects = new ArrayList<>();

    public long size() {
        return objects.size();
    }

    public OdRxObject get(int index) {
        return objects.get(index);
    }

    public void add(OdRxObject object) {
        objects.add(object);
    }
}
