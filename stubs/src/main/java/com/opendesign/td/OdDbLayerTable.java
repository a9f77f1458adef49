/* Stand-in for the SDK class OdDbLayerTable. */
package com.opendesign.td;

import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbLayerTable extends OdDbSymbolTable {


    public static OdDbLayerTable cast(OdRxObject obj) {
        return obj instanceof OdDbLayerTable table ? table : null;
    }
}
