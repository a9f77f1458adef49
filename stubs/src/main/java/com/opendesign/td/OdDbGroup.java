/* Stand-in for the SDK class OdDbGroup: a named selection of entities. */
package com.opendesign.td;

import java.util.ArrayList;
import java.util.List;

public class OdDbGroup extends OdDbObject {
    private final List<OdDbObjectId> ids = new ArrayList<>();

    public void append(OdDbObjectId id) {
        // No reactor is set on the entity here, unlike the SDK.
        ids.add(id);
    }
}
