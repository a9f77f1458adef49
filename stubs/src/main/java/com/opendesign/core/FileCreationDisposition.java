/* Stand-in for the SDK enum FileCreationDisposition. */
package com.opendesign.core;

public enum FileCreationDisposition {
    kCreateAlways
}
