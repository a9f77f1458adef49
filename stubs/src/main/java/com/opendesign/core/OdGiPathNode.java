/* Stand-in for the SDK class OdGiPathNode: one link of the path to a drawable, pointing to the link it is drawn in. */
package com.opendesign.core;

public class OdGiPathNode {
    private final OdDbStub persistentDrawableId;
    private final OdGiPathNode parent;
    private final long selectionMarker;

    public OdGiPathNode() {
        this(null, null, 0);
    }

    public OdGiPathNode(OdDbStub persistentDrawableId, OdGiPathNode parent, long selectionMarker) {
        this.persistentDrawableId = persistentDrawableId;
        this.parent = parent;
        this.selectionMarker = selectionMarker;
    }

    /** The database entry of the drawable; null for one that is in no database. */
    public OdDbStub persistentDrawableId() {
        return persistentDrawableId;
    }


    public OdGiPathNode parent() {
        return parent;
    }

    /** Which part of the drawable was hit. */
    public long selectionMarker() {
        return selectionMarker;
    }
}
