/* Stand-in for the SDK class OdGsCache: a database's graphics cache, which leads to its graphics model. */
package com.opendesign.core;

public class OdGsCache extends OdRxObject {
    private final OdGsModel model;

    public OdGsCache(OdGsModel model) {
        this.model = model;
    }

    public OdGsModel model() {
        return model;
    }
}
