/* Stand-in for the SDK class OdDbLayerTableRecord: a layer, with its off and frozen flags, colour and linetype. */
package com.opendesign.td;

import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

/**
 * Unlike the SDK's layer record, this stub keeps no locked flag or line weight, only the off and
 * frozen flags, colour and linetype.
 */
public class OdDbLayerTableRecord extends OdDbSymbolTableRecord {
    private boolean off;
    private boolean frozen;
    private OdCmColor color = new OdCmColor();
    private OdDbObjectId linetypeObjectId = new OdDbObjectId();

    public OdDbLayerTableRecord() {
        color.setColorIndex((short) 7);
    }

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbLayerTableRecord.class);
    }

    public static OdDbLayerTableRecord cast(OdRxObject obj) {
        return obj instanceof OdDbLayerTableRecord record ? record : null;
    }

    public static OdDbLayerTableRecord createObject() {
        return new OdDbLayerTableRecord();
    }

    public boolean isOff() {
        return off;
    }

    public void setIsOff(boolean off) {
        this.off = off;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setIsFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /** A copy: changing it leaves the layer's colour as it is. */
    public OdCmColor color() {
        return new OdCmColor(color);
    }

    public void setColor(OdCmColor color) {
        this.color = new OdCmColor(color);
    }

    public OdDbObjectId linetypeObjectId() {
        return linetypeObjectId;
    }

    public void setLinetypeObjectId(OdDbObjectId linetypeObjectId) {
        this.linetypeObjectId = linetypeObjectId;
    }
}
