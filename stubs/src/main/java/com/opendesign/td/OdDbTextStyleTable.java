/* Stand-in for the SDK class OdDbTextStyleTable. */
package com.opendesign.td;

import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbTextStyleTable extends OdDbSymbolTable {


    public static OdDbTextStyleTable cast(OdRxObject obj) {
        return obj instanceof OdDbTextStyleTable table ? table : null;
    }
}
