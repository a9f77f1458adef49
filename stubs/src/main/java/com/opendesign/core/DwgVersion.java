/* Stand-in for the SDK enum DwgVersion; the stand-in writes no drawing file, so it names no version. */
package com.opendesign.core;

public enum DwgVersion {
}
