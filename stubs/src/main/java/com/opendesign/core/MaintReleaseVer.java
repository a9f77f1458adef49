/* Stand-in for the SDK enum MaintReleaseVer; the stand-in writes no drawing file, so it names no release. */
package com.opendesign.core;

public enum MaintReleaseVer {
}
