/*
 * Stand-in for the SDK class OdDbObjectIterator: walks the entities of a block record. start() and
 * step() skip erased entries, as start(true, true) and step(true, true) do.
 */
package com.opendesign.td;

import java.util.List;

public class OdDbObjectIterator {
    private final List<OdDbObjectId> ids;
    private int index;

    OdDbObjectIterator(List<OdDbObjectId> ids) {
        this.ids = ids;
    }

    public void start() {
        start(true, true);
    }

    public void start(boolean atBeginning, boolean skipErased) {
        index = atBeginning ? 0 : ids.size();
        skip(skipErased);
    }

    public boolean done() {
        return index >= ids.size();
    }

    public void step() {
        step(true, true);
    }

    /**
     * The forward flag is ignored, so this stub only steps ahead, whereas the SDK steps back when
     * it is false.
     */
    public void step(boolean forward, boolean skipErased) {
        index++;
        skip(skipErased);
    }

    private void skip(boolean skipErased) {
        while (skipErased && !done() && objectId().isErased()) {
            index++;
        }
    }

    public OdDbObjectId objectId() {
        return ids.get(index);
    }

    public OdDbEntity entity() {
        return entity(OpenMode.kForRead);
    }

    /** Opens the current entity, erased or not. */
    public OdDbEntity entity(OpenMode mode) {
        return OdDbEntity.cast(objectId().openObject(mode, true));
    }
}
