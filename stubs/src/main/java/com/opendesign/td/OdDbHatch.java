/* Stand-in for the SDK class OdDbHatch; the stand-in reads no hatches, so a hatch has no geometry. */
package com.opendesign.td;

import com.opendesign.core.OdRxClass;

public class OdDbHatch extends OdDbEntity {

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbHatch.class);
    }
}
