/*
 * Walks the entities of a block table record and of every record reached through its block
 * references. Each block reference returned by next queues an iterator over the record it
 * references. hasNext moves to the next queued iterator once the current one is done, so one
 * record's entities all come before those of the records it references. The iterator list and
 * index are shared state, so the walk is single-pass.
 */
package de.daldavik.oda.core.db.util;

import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectIterator;
import com.opendesign.td.OpenMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class OdDbEntities implements Iterator<OdDbEntity> {
    /**
     * Queue of record iterators; index points at the one being read, and those before it are
     * finished.
     */
    private final List<OdDbObjectIterator> odDbObjectIterators = new ArrayList<>(2);
    private final OpenMode openMode;
    private int index = 0;

    public OdDbEntities(OdDbDatabase odDbDatabase, OpenMode openMode) {
        // Starts from model space, which is opened read-only whatever mode is given for the
        // entities.
        this(OdDbBlockTableRecord.cast(odDbDatabase.getModelSpaceId().safeOpenObject(OpenMode.kForRead)), openMode);
    }

    public OdDbEntities(OdDbBlockTableRecord odDbBlockTableRecord, OpenMode openMode) {
        this.odDbObjectIterators.add(odDbBlockTableRecord.newIterator());
        // Only the first iterator is started here; later ones are started by hasNext when the walk
        // reaches them.
        this.odDbObjectIterators.get(this.index).start(true, true);
        // A null mode falls back to read.
        this.openMode = Optional.ofNullable(openMode).orElse(OpenMode.kForRead);
    }

    /**
     * Consumes the remaining entities and collects distinct layer names in first-seen order; a
     * second call on the same instance finds nothing left.
     */
    public List<String> getUsedLayerNames() {
        List<String> layerNames = new ArrayList<>(2);
        while (hasNext()) {
            Optional.ofNullable(next().layer()).filter(Objects::nonNull).filter(layerName -> !layerNames.contains(layerName)).ifPresent(layerNames::add);
        }
        return layerNames;
    }

    @Override
    public OdDbEntity next() {
        if (hasNext()) {
            OdDbEntity odDbEntity = this.odDbObjectIterators.get(this.index).entity(this.openMode);
            this.odDbObjectIterators.get(this.index).step(true, true);
            // A record referenced twice is queued twice, so its entities are returned twice.
            if (odDbEntity.isKindOf(OdDbBlockReference.desc())) {
                OdDbObject odDbObject = OdDbBlockReference.cast(odDbEntity).blockTableRecord().safeOpenObject(OpenMode.kForRead);
                this.odDbObjectIterators.add(OdDbBlockTableRecord.cast(odDbObject).newIterator());
            }

            return odDbEntity;
        }

        return null;
    }

    @Override
    public boolean hasNext() {
        // An exhausted iterator moves index on and starts the next queued one, recursing past
        // empty records; with two queued iterators and an empty second one, the call ends with
        // index 2 and false.
        if (this.index >= this.odDbObjectIterators.size()) {
            return false;
        }
        if (!this.odDbObjectIterators.get(this.index).done()) {
            return true;
        }
        ++this.index;
        if (this.index < this.odDbObjectIterators.size()) {
            this.odDbObjectIterators.get(this.index).start(true, true);
            return hasNext();
        }
        return false;
    }
}
