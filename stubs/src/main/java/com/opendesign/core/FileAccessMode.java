/* Stand-in for the SDK enum FileAccessMode. */
package com.opendesign.core;

public enum FileAccessMode {
    kFileRead,
    kFileWrite
}
