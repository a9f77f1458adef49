/* Stand-in for the SDK class OdGePoint3dArray: a growable list of 3D points. */
package com.opendesign.core;

import java.util.ArrayList;

public class OdGePoint3dArray extends ArrayList<OdGePoint3d> {
    private static final long serialVersionUID = 1L;
}
