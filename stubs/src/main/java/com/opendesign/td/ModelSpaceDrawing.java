/*
 * Part of the SDK stand-in: draws a database's model space for a device, block references through
 * their blocks, leaving out invisible entities and those on layers that are off or frozen.
 */
package com.opendesign.td;

import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGiContext.Canvas;
import com.opendesign.core.OdGiGeometry;
import com.opendesign.core.OdGsCache;
import com.opendesign.core.OdResult;

import java.util.function.BiConsumer;

class ModelSpaceDrawing {
    private final OdDbDatabase database;
    /** Given to each drawn entity and each layer looked at, so their changes reach the graphics model; null for none. */
    private final OdGsCache cache;

    ModelSpaceDrawing(OdDbDatabase database, OdGsCache cache) {
        this.database = database;
        this.cache = cache;
    }

    /** The object of an id as it is, leaving its open mode alone; null for a null or erased id. */
    private static OdDbObject peek(OdDbObjectId id) {
        return id.isNull() || id.isErased() ? null : (OdDbObject) id.asOdDbStubPointer().object();
    }

    /** Calls the action for each shown entity of the block, with its layer. */
    private void forEachShown(OdDbObjectId blockId, BiConsumer<OdDbEntity, OdDbLayerTableRecord> action) {
        if (!(peek(blockId) instanceof OdDbBlockTableRecord block)) {
            return;
        }
        OdDbObjectIterator iterator = block.newIterator();
        for (iterator.start(); !iterator.done(); iterator.step()) {
            if (peek(iterator.objectId()) instanceof OdDbEntity entity && entity.visibility() == Visibility.kVisible) {
                OdDbLayerTableRecord layer = OdDbLayerTableRecord.cast(peek(entity.layerId()));
                if (cache != null && layer != null) {
                    layer.setGsNode(cache);
                }
                if (layer == null || !layer.isOff() && !layer.isFrozen()) {
                    action.accept(entity, layer);
                }
            }
        }
    }

    OdGeExtents3d extents() {
        OdGeExtents3d extents = new OdGeExtents3d();
        forEachShown(database.getModelSpaceId(), (entity, layer) -> {
            OdGeExtents3d part = new OdGeExtents3d();
            if (entity.getGeomExtents(part) == OdResult.eOk) {
                extents.addExt(part);
            }
        });
        return extents;
    }

    void draw(Canvas canvas, OdGeMatrix3d toDevice, int[] palette) {
        drawBlock(database.getModelSpaceId(), canvas, toDevice, palette, palette[7]);
    }

    private void drawBlock(OdDbObjectId blockId, Canvas canvas, OdGeMatrix3d transform, int[] palette, int byBlock) {
        forEachShown(blockId, (entity, layer) -> {
            if (cache != null) {
                entity.setGsNode(cache);
            }
            int layerRgb = layer == null ? palette[7] : rgb(layer.color(), palette[7], byBlock, palette);
            int rgb = rgb(entity.color(), layerRgb, byBlock, palette);
            if (entity instanceof OdDbBlockReference reference) {
                drawBlock(reference.blockTableRecord(), canvas, transform.multiply(reference.blockTransform()), palette, rgb);
            } else {
                canvas.setColor(rgb);
                entity.worldDraw(new Transformed(canvas, transform));
            }
        });
    }

    /** The colour 0xRRGGBB of a colour by its method. */
    private static int rgb(OdCmColor color, int byLayer, int byBlock, int[] palette) {
        return switch (color.colorMethod()) {
            case kByLayer -> byLayer;
            case kByBlock -> byBlock;
            case kByColor -> color.rgb();
            case kByACI -> palette[color.colorIndex()];
            case kNone -> palette[7];
        };
    }


    /** Geometry placed by a transform before it goes on. */
    private record Transformed(OdGiGeometry geometry, OdGeMatrix3d transform) implements OdGiGeometry {
        @Override
        public void polyline(OdGePoint3d[] points) {
            OdGePoint3d[] placed = new OdGePoint3d[points.length];
            for (int i = 0; i < points.length; i++) {
                placed[i] = new OdGePoint3d(points[i]).transformBy(transform);
            }
            geometry.polyline(placed);
        }

        @Override
        public void text(OdGePoint3d position, OdGeVector3d direction, OdGeVector3d upVector, String text,
                String typeface, boolean bold, boolean italic) {
            geometry.text(new OdGePoint3d(position).transformBy(transform), new OdGeVector3d(direction).transformBy(transform),
                    new OdGeVector3d(upVector).transformBy(transform), text, typeface, bold, italic);
        }
    }
}
