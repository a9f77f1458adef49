/* Stand-in for the SDK enum FileShareMode. */
package com.opendesign.core;

public enum FileShareMode {
    kShareDenyNo
}
