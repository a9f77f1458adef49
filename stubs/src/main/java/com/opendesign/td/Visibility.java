/* Stand-in for the SDK enum Visibility. */
package com.opendesign.td;

public enum Visibility {
    kInvisible,
    kVisible
}
