/* Stand-in for the SDK enum DwfVersion: the DWF versions, each with its number. */
package com.opendesign.core;

public enum DwfVersion {
    nDwf_v42(420),
    nDwf_v55(550),
    nDwf_v60(600),
    nDwf_v602_XPS(602);

    private final int value;

    DwfVersion(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }

    /** The version with this number; an unknown number fails. */
    public static DwfVersion swigToEnum(int value) {
        for (DwfVersion version : values()) {
            if (version.value == value) {
                return version;
            }
        }
        throw new IllegalArgumentException("No enum " + DwfVersion.class + " with value " + value);
    }
}
