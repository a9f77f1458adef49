/* Stand-in for the SDK enum OpenMode. */
package com.opendesign.td;

public enum OpenMode {
    kForRead,
    kForWrite,
    kForNotify
}
