/* Stand-in for the SDK class OdDbSymbolTableRecord: a named record of a symbol table. */
package com.opendesign.td;

import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbSymbolTableRecord extends OdDbObject {
    private String name = "";


    public static OdDbSymbolTableRecord cast(OdRxObject obj) {
        return obj instanceof OdDbSymbolTableRecord record ? record : null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
