/*
 * Stand-in for the SDK class OdDbObjectIterator: walks the entities of a block record. It visits
 * erased entries as well, whatever the flags of start and step say.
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
        index = 0;
    }

    public void start(boolean atBeginning, boolean skipErased) {
        index = atBeginning ? 0 : ids.size();
    }

    public boolean done() {
        return index >= ids.size();
    }

    public void step() {
        index++;
    }

    public void step(boolean forward, boolean skipErased) {
        index++;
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
