/* Stand-in for the SDK class OdIdFiler: receives the ids that an object writes out. */
package com.opendesign.td;

public abstract class OdIdFiler {

    public abstract void wrSoftOwnershipId(OdDbObjectId id);

    public abstract void wrHardOwnershipId(OdDbObjectId id);
}
