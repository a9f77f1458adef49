/* Stand-in for the SDK class OdDbAnnotativeObjectPE: sets the annotative flag of an entity. */
package com.opendesign.td;

import com.opendesign.core.OdRxObject;

public class OdDbAnnotativeObjectPE extends OdRxObject {

    private OdDbAnnotativeObjectPE() {
    }

    /** Any entity can be annotative; other objects have no such extension. */
    public static OdDbAnnotativeObjectPE cast(OdRxObject obj) {
        return obj instanceof OdDbEntity ? new OdDbAnnotativeObjectPE() : null;
    }

    public void setAnnotative(OdDbObject object, boolean annotative) {
        ((OdDbEntity) object).setAnnotative(annotative);
    }
}
