/*
 * Gives access to the entities of a single block table record without descending into block
 * references. It offers a lazily started Iterable, a Stream built from it, and an eagerly filled
 * List. The static helpers create an empty anonymous implementation only to reach the default
 * methods.
 */
package de.daldavik.oda.core.db.util;

import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbObjectIterator;
import com.opendesign.td.OpenMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

public interface OdDbEntityIterable {

    /**
     * The stream is built eagerly: every entity is read from the record before the stream is
     * returned.
     */
    default Stream<OdDbEntity> streamOdDbEntities(OdDbBlockTableRecord odDbBlockTableRecord, OpenMode openMode) {
        Stream.Builder<OdDbEntity> builder = Stream.builder();
        odDbEntities(odDbBlockTableRecord, openMode).forEach(builder::add);
        return builder.build();
    }

    static Stream<OdDbEntity> getStream(OdDbBlockTableRecord odDbBlockTableRecord, OpenMode openMode) {
        OdDbEntityIterable odDbEntityIterable = new OdDbEntityIterable() {

        };
        return odDbEntityIterable.streamOdDbEntities(odDbBlockTableRecord, openMode);
    }

    static Iterable<OdDbEntity> getIterable(OdDbBlockTableRecord odDbBlockTableRecord, OpenMode openMode) {
        OdDbEntityIterable odDbEntityIterable = new OdDbEntityIterable() {

        };
        return odDbEntityIterable.odDbEntities(odDbBlockTableRecord, openMode);
    }

    default Iterable<OdDbEntity> odDbEntities(OdDbBlockTableRecord odDbBlockTableRecord, OpenMode openMode) {
        // Each call of iterator() yields a fresh iterator with its own record iterator, so the
        // Iterable can be walked more than once.
        return () -> new Iterator<OdDbEntity>() {
            private OdDbObjectIterator odDbObjectIterator;

            @Override
            public OdDbEntity next() {
                // Past the end, null is returned instead of a NoSuchElementException.
                OdDbEntity odDbEntity = null;
                if (this.hasNext()) {
                    odDbEntity = this.odDbObjectIterator.entity(openMode);
                    this.odDbObjectIterator.step(true, true);
                }

                return odDbEntity;
            }

            @Override
            public boolean hasNext() {
                // The record iterator is created and started on the first hasNext, which next also
                // calls, so nothing is opened until iteration begins.
                if (Objects.isNull(this.odDbObjectIterator)) {
                    this.odDbObjectIterator = odDbBlockTableRecord.newIterator();
                    this.odDbObjectIterator.start(true, true);
                }
                return !this.odDbObjectIterator.done();
            }
        };
    }

    /**
     * Same walk as odDbEntities, done at once into a mutable list.
     */
    default List<OdDbEntity> getOdDbEntities(OdDbBlockTableRecord odDbBlockTableRecord, OpenMode openMode) {
        List<OdDbEntity> odDbEntities = new ArrayList<>(2);
        OdDbObjectIterator odDbObjectIterator = odDbBlockTableRecord.newIterator();
        odDbObjectIterator.start(true, true);
        while (!odDbObjectIterator.done()) {
            odDbEntities.add(odDbObjectIterator.entity(openMode));
            odDbObjectIterator.step(true, true);
        }

        return odDbEntities;
    }
}
