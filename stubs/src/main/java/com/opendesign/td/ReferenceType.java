/* Stand-in for the SDK enum ReferenceType: the kinds of id reference, as bit values. */
package com.opendesign.td;

public enum ReferenceType {
    kSoftPointerRef(0),
    kHardPointerRef(1),
    kSoftOwnershipRef(2),
    kHardOwnershipRef(3);

    private final int value;

    ReferenceType(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
