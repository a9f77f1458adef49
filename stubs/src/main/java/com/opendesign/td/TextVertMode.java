/* Stand-in for the SDK enum TextVertMode, in the order of the drawing file's codes. */
package com.opendesign.td;

public enum TextVertMode {
    kTextBase,
    kTextBottom,
    kTextVertMid,
    kTextTop
}
