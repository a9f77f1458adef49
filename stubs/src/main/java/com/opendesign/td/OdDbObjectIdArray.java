/* Stand-in for the SDK class OdDbObjectIdArray. */
package com.opendesign.td;

import java.util.ArrayList;
import java.util.Collections;

public class OdDbObjectIdArray extends ArrayList<OdDbObjectId> {
    private static final long serialVersionUID = 1L;

    public void reverse() {
        Collections.reverse(this);
    }
}
