/* Stand-in for the SDK class OdDbEntity: an object with geometry and the common properties layer, colour, linetype, line weight and visibility. */
package com.opendesign.td;

import com.opendesign.core.OdError;
import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGiGeometry;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;
import com.opendesign.core.OdRxObjectPtrArray;

public class OdDbEntity extends OdDbObject {
    /** The line weight that follows the layer, as in drawing files. */
    public static final int LINE_WEIGHT_BY_LAYER = -1;

    private OdDbObjectId layerId = new OdDbObjectId();
    private OdDbObjectId linetypeId = new OdDbObjectId();
    private OdCmColor color = new OdCmColor();
    private int lineWeight = LINE_WEIGHT_BY_LAYER;
    private Visibility visibility = Visibility.kVisible;
    private boolean annotative;

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbEntity.class);
    }

    public static OdDbEntity cast(OdRxObject obj) {
        return obj instanceof OdDbEntity entity ? entity : null;
    }

    /** The name of the entity's layer; null when it has none. */
    public String layer() {
        OdDbLayerTableRecord layer = OdDbLayerTableRecord.cast(layerId.openObject(OpenMode.kForRead, true));
        return layer == null ? null : layer.getName();
    }

    public OdDbObjectId layerId() {
        return layerId;
    }

    public void setLayer(OdDbObjectId layerId) {
        this.layerId = layerId;
    }

    public void setLayer(OdDbObjectId layerId, boolean doSubents) {
        // doSubents is ignored here.
        setLayer(layerId);
    }

    public OdDbObjectId linetypeId() {
        return linetypeId;
    }

    public void setLinetype(OdDbObjectId linetypeId) {
        this.linetypeId = linetypeId;
    }

    /** A copy: changing it leaves the entity's colour as it is. */
    public OdCmColor color() {
        return new OdCmColor(color);
    }

    public void setColor(OdCmColor color) {
        this.color = new OdCmColor(color);
    }

    public int lineWeight() {
        return lineWeight;
    }

    public void setLineWeight(int lineWeight) {
        this.lineWeight = lineWeight;
    }

    public Visibility visibility() {
        return visibility;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }


    void setAnnotative(boolean annotative) {
        this.annotative = annotative;
    }

    /** Layer "0", colour and linetype by layer and line weight by layer of the database. */
    public void setDatabaseDefaults(OdDbDatabase database) {
        // These values are fixed here. The SDK takes the database's current layer, colour,
        // linetype and line weight instead.
        OdDbSymbolTable layers = (OdDbSymbolTable) database.getLayerTableId().asOdDbStubPointer().object();
        OdDbSymbolTable linetypes = (OdDbSymbolTable) database.getLinetypeTableId().asOdDbStubPointer().object();
        layerId = layers.getAt("0");
        linetypeId = linetypes.getAt("ByLayer");
        color = new OdCmColor();
        lineWeight = LINE_WEIGHT_BY_LAYER;
    }

    /** Draws the entity's geometry in world coordinates; an entity without geometry draws nothing. */
    public void worldDraw(OdGiGeometry geometry) {
    }

    /** The box around what the entity draws. */
    @Override
    public OdResult getGeomExtents(OdGeExtents3d extents) {
        OdGeExtents3d drawn = new OdGeExtents3d();
        worldDraw(new ExtentsGeometry(drawn));
        if (!drawn.isValidExtents()) {
            return OdResult.eInvalidExtents;
        }
        extents.set(drawn.minPoint(), drawn.maxPoint());
        return OdResult.eOk;
    }

    public OdResult transformBy(OdGeMatrix3d transform) {
        // This throws here, where the SDK's base entity returns eNotApplicable.
        throw new OdError(OdResult.eNotApplicable, isA().name() + " cannot be transformed");
    }

    /** Adds the simpler entities that make up this one. */
    public OdResult explode(OdRxObjectPtrArray entities) {
        // This throws here, where the SDK's base entity returns eNotApplicable.
        throw new OdError(OdResult.eNotApplicable, isA().name() + " cannot be exploded");
    }

    /** Adds a line with this entity's properties for each segment between the points. */
    OdResult explodeIntoLines(OdGePoint3d[] points, OdRxObjectPtrArray entities) {
        for (int i = 0; i + 1 < points.length; i++) {
            OdDbLine line = withProperties(OdDbLine.createObject());
            line.setStartPoint(points[i]);
            line.setEndPoint(points[i + 1]);
            entities.add(line);
        }
        return OdResult.eOk;
    }

    /** A copy of this entity's properties on a new entity, such as a piece of an explode. */
    <T extends OdDbEntity> T withProperties(T piece) {
        piece.setLayer(layerId);
        piece.setLinetype(linetypeId);
        piece.setColor(color);
        piece.setLineWeight(lineWeight);
        piece.setVisibility(visibility);
        return piece;
    }
}
