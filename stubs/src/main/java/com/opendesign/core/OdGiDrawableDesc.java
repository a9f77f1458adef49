/* Stand-in for the SDK class OdGiDrawableDesc: a drawable met in a walk of the drawing, linked to the one it is drawn in. */
package com.opendesign.core;

public class OdGiDrawableDesc {
    private final OdDbStub persistId;
    private final OdGiDrawableDesc parent;
    private boolean markedToBreak;

    public OdGiDrawableDesc(OdDbStub persistId, OdGiDrawableDesc parent) {
        this.persistId = persistId;
        this.parent = parent;
    }

    /** The database entry of the drawable; null for one that is in no database. */
    public OdDbStub getPersistId() {
        return persistId;
    }

    public OdGiDrawableDesc getPParent() {
        return parent;
    }

    /** Asks the walk not to go into this drawable's parts. */
    public void markToBreak(boolean markToBreak) {
        // Stored only; no walk here reads it.
        markedToBreak = markToBreak;
    }
}
