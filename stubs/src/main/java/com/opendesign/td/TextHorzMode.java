/* Stand-in for the SDK enum TextHorzMode, in the order of the drawing file's codes. */
package com.opendesign.td;

public enum TextHorzMode {
    kTextLeft,
    kTextCenter,
    kTextRight,
    kTextAlign,
    kTextMid,
    kTextFit
}
