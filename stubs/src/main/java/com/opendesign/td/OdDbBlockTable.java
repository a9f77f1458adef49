/* Stand-in for the SDK class OdDbBlockTable. */
package com.opendesign.td;

import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbBlockTable extends OdDbSymbolTable {


    public static OdDbBlockTable cast(OdRxObject obj) {
        return obj instanceof OdDbBlockTable table ? table : null;
    }
}
