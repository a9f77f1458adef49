/*
 * Receives selection callbacks, walks from each hit drawable or path node up through its parents
 * until it reaches an entity on topLayerName, and records that path as a chain of
 * OdGiPathNodeWrapper objects. Hits with no ancestor on the top layer are rejected. With selectAll
 * off only the first recorded path is kept and later callbacks return at once; with it on, every
 * valid hit is added. Callers read results through getOdGiPathNodeWrapper or
 * getOdGiPathNodeWrappers.
 */
package de.daldavik.oda.core.picking;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGiDrawableDesc;
import com.opendesign.core.OdGiPathNode;
import com.opendesign.core.OdGiViewport;
import com.opendesign.core.OdGsSelectionReactor;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbObjectIdArray;
import com.opendesign.td.OpenMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class OdaSelectionReactor extends OdGsSelectionReactor {

    private final List<OdGiPathNodeWrapper> odGiPathNodeWrappers = new ArrayList<>(2);

    private final boolean selectAll;
    private final String topLayerName;

    public OdaSelectionReactor(String topLayerName, boolean selectAll) {
        this.selectAll = selectAll;
        this.topLayerName = Objects.requireNonNull(topLayerName);
    }

    public boolean selected(OdGiDrawableDesc drawableDesc) {
        // Once one path is recorded and selectAll is off, further hits are answered true without
        // being examined.
        if (getOdGiPathNodeWrapper() != null && !this.selectAll) return true;
        OdDbObjectIdArray odDbObjectIdArray = new OdDbObjectIdArray();

        OdGiDrawableDesc odGiDrawableDesc = drawableDesc;
        boolean isValidGsPath = false;

        // Ids are gathered leaf first, and the loop ends as soon as an id on the top layer is
        // added, so that entity is always the last element.
        do {
            if (odGiDrawableDesc.getPersistId() != null) {
                OdDbObjectId odDbObjectId = new OdDbObjectId(odGiDrawableDesc.getPersistId());
                odDbObjectIdArray.add(odDbObjectId);
                isValidGsPath = isValidGsPathEnd(odDbObjectId);
            }
            odGiDrawableDesc = odGiDrawableDesc.getPParent();
        } while (!isValidGsPath && odGiDrawableDesc != null);

        if (!isValidGsPath) return false;

        Optional.ofNullable(getPathHierarchy(odDbObjectIdArray)).ifPresent(odGiPathNodeWrapper -> addOdGiPathNodeWrapper(odGiPathNodeWrapper));
        // Marked only for accepted hits; the result is true when selectAll is off and false when
        // it is on.
        drawableDesc.markToBreak(true);

        return !this.selectAll;
    }

    public long selected(OdGiPathNode pathNode, OdGiViewport viewInfo) {
        if (getOdGiPathNodeWrapper() != null && !this.selectAll) {
            return 1;
        }

        OdDbObjectIdArray odDbObjectIdArray = new OdDbObjectIdArray();
        // Read from the original leaf before the walk reassigns odGiPathNode, so the leaf wrapper
        // gets the marker of the actual hit.
        long selectionMarker = pathNode.selectionMarker();
        boolean isValidGsPath = false;

        OdGiPathNode odGiPathNode = pathNode;
        while (!isValidGsPath && odGiPathNode != null) {
            if (odGiPathNode.persistentDrawableId() != null) {
                OdDbObjectId odDbObjectId = new OdDbObjectId(odGiPathNode.persistentDrawableId());
                odDbObjectIdArray.add(odDbObjectId);
                isValidGsPath = isValidGsPathEnd(odDbObjectId);
            }
            odGiPathNode = odGiPathNode.parent();
        }

        if (!isValidGsPath) return 0;

        Optional.ofNullable(getPathHierarchy(odDbObjectIdArray)).ifPresent(odGiPathNodeWrapper -> {
            addOdGiPathNodeWrapper(odGiPathNodeWrapper);
            odGiPathNodeWrapper.setSelectionMarker(selectionMarker);
        });

        if (this.selectAll) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Objects that are not entities never end a path.
     */
    private boolean isValidGsPathEnd(OdDbObjectId odDbObjectId) {
        OdDbObject odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForRead);
        if (odDbObject.isKindOf(OdDbEntity.desc())) {
            return Objects.equals(OdDbEntity.cast(odDbObject).layer(), this.topLayerName);
        }
        return false;
    }

    private OdGiPathNodeWrapper getPathHierarchy(OdDbObjectIdArray odDbObjectIdArray) {
        OdGiPathNodeWrapper childNodeWrapper = null;
        OdGiPathNodeWrapper parentNodeWrapper = null;

        // Reversal puts the top-layer id first so it becomes the root. Example: collected [leaf,
        // blockRef, top] gives top with no parent, blockRef under top, leaf under blockRef, and
        // the leaf wrapper is returned; an empty array returns null.
        odDbObjectIdArray.reverse();
        for (int i = 0; i < odDbObjectIdArray.size(); i++) {
            childNodeWrapper = new OdGiPathNodeWrapper(getOdDbHandle(odDbObjectIdArray.get(i)), this.topLayerName);
            childNodeWrapper.setParent(parentNodeWrapper);
            parentNodeWrapper = childNodeWrapper;
        }

        return childNodeWrapper;
    }

    private OdDbHandle getOdDbHandle(OdDbObjectId odDbObjectId) {
        return new OdDbObjectId(odDbObjectId.asOdDbStubPointer()).getHandle();
    }

    public OdGiPathNodeWrapper getOdGiPathNodeWrapper() {
        synchronized (odGiPathNodeWrappers) {
            if (!odGiPathNodeWrappers.isEmpty()) {
                return odGiPathNodeWrappers.get(0);
            }
        }
        return null;
    }

    public List<OdGiPathNodeWrapper> getOdGiPathNodeWrappers() {
        // Returns the internal list itself, so it reflects later additions.
        return this.odGiPathNodeWrappers;
    }

    private void addOdGiPathNodeWrapper(OdGiPathNodeWrapper odGiPathNodeWrapper) {
        synchronized (odGiPathNodeWrappers) {
            this.odGiPathNodeWrappers.add(odGiPathNodeWrapper);
        }

    }
}
