/* Stand-in for the SDK enum DictIterType. */
package com.opendesign.core;

public enum DictIterType {
    kDictCollated
}
