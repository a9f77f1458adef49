/* Stand-in for the SDK class OdDbViewportTable. */
package com.opendesign.td;

import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbViewportTable extends OdDbSymbolTable {


    public static OdDbViewportTable cast(OdRxObject obj) {
        return obj instanceof OdDbViewportTable table ? table : null;
    }
}
