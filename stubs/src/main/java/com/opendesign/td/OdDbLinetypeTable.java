/* Stand-in for the SDK class OdDbLinetypeTable. */
package com.opendesign.td;

import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbLinetypeTable extends OdDbSymbolTable {


    public static OdDbLinetypeTable cast(OdRxObject obj) {
        return obj instanceof OdDbLinetypeTable table ? table : null;
    }
}
