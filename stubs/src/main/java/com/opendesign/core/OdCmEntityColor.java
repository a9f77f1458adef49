/* Stand-in for the SDK class OdCmEntityColor: here only its colour methods. */
package com.opendesign.core;

public class OdCmEntityColor {
    private OdCmEntityColor() {
    }

    public enum Items_ColorMethod {
        kByLayer,
        kByBlock,
        kByColor,
        kByACI,
        kNone
    }
}
