/*
 * A selection path node that holds a database handle instead of a drawable, plus a link to its
 * parent, so a picked leaf can be traced up to its entity on the top layer. layer and
 * getTransformations walk from this node through parent(), resolving each handle in the given
 * database, and stop at the first entity on topLayerName.
 */
package de.daldavik.oda.core.picking;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGiDrawable;
import com.opendesign.core.OdGiPathNode;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.util.OdaLayerUtil;
import de.daldavik.oda.core.exception.OdErrorLogger;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OdGiPathNodeWrapper extends OdGiPathNode {
    private final OdDbHandle odDbHandle;
    private final String topLayerName;

    private OdGiPathNodeWrapper parent;

    /**
     * Stays 0 until OdaSelectionReactor copies the marker of the picked path node here.
     */
    private long selectionMarker = 0;

    public OdGiPathNodeWrapper(OdDbHandle odDbHandle, String topLayerName) {
        this.odDbHandle = Objects.requireNonNull(odDbHandle);
        this.topLayerName = topLayerName;
    }

    public OdDbHandle getOdDbHandle() {
        return this.odDbHandle;
    }

    @Override
    public OdGiPathNodeWrapper parent() {
        return this.parent;
    }

    public void setParent(OdGiPathNodeWrapper odGiPathNodeWrapper) {
        this.parent = odGiPathNodeWrapper;
    }

    public OdGiDrawable transientDrawable() {
        return null;
    }

    @Override
    public long selectionMarker() {
        return this.selectionMarker;
    }

    public void setSelectionMarker(long selectionMarker) {
        this.selectionMarker = selectionMarker;
    }

    /**
     * Returns the nearest layer, walking upward from this node, that is neither the top layer nor
     * OdaLayerUtil.DEFAULT_LAYER, passing over entities on the default layer. Example: a leaf on
     * the default layer under a block reference on "Walls" under an entity on the top layer gives
     * "Walls". If this node is already on the top layer the result stays "?", and if every level
     * below the top is on the default layer that default name is returned.
     */
    public String layer(OdDbDatabase odDbDatabase) {
        String layer = "?";

        try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            OdGiPathNodeWrapper wrapper = this;
            while (Objects.nonNull(wrapper)) {
                OdDbObjectId odDbObjectId = odDbDatabase.getOdDbObjectId(wrapper.getOdDbHandle());
                OdDbObject odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForRead);
                if (odDbObject.isKindOf(OdDbEntity.desc())) {
                    OdDbEntity odDbEntity = OdDbEntity.cast(odDbObject);
                    if( Objects.equals(odDbEntity.layer(), this.topLayerName)){
                        break;
                    } else {
                        layer = odDbEntity.layer();
                        if( ! Objects.equals(layer, OdaLayerUtil.DEFAULT_LAYER) ) {
                            break;
                        }
                    }
                }
                wrapper = wrapper.parent();
            }
        } catch (Throwable ex) {
            OdErrorLogger.logThrowable(ex);
        }

        return layer;
    }

    /**
     * Collects the block transform of each block reference from this node upward, innermost first,
     * including the one on the top layer, after which the walk stops; the array is empty when
     * there is none or the first lookup fails.
     */
    public OdGeMatrix3d[] getTransformations(OdDbDatabase odDbDatabase) {
        List<OdGeMatrix3d> odGeMatrix3ds = new ArrayList<>(2);

        try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            OdGiPathNodeWrapper wrapper = this;
            while (Objects.nonNull(wrapper)) {
                OdDbObjectId odDbObjectId = odDbDatabase.getOdDbObjectId(wrapper.getOdDbHandle());
                OdDbObject odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForRead);
                if (odDbObject.isKindOf(OdDbBlockReference.desc())) {
                    OdDbBlockReference odDbBlockReference = OdDbBlockReference.cast(odDbObject);
                    odGeMatrix3ds.add(odDbBlockReference.blockTransform());

                    if( Objects.equals(odDbBlockReference.layer(), this.topLayerName)){
                        break;
                    }
                }
                wrapper = wrapper.parent();
            }
        } catch (Throwable ex) {
            OdErrorLogger.logThrowable(ex);
        }

        return odGeMatrix3ds.toArray(new OdGeMatrix3d[odGeMatrix3ds.size()]);
    }

}
