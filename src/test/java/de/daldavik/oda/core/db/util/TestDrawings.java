package de.daldavik.oda.core.db.util;

import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbEntity;

/** Builds the small drawings of the tests. */
public final class TestDrawings {

    private TestDrawings() {
    }

    /** Appends the entity, with the database defaults, to the block. */
    public static <T extends OdDbEntity> T append(OdDbBlockTableRecord block, T entity) {
        // The block must already be in a database; in the tests every record is added to the block
        // table before anything is appended.
        entity.setDatabaseDefaults(block.database());
        block.appendOdDbEntity(entity);
        return entity;
    }

    /**
     * All test points lie in the z = 0 plane.
     */
    public static OdGePoint3d p(double x, double y) {
        return new OdGePoint3d(x, y, 0);
    }
}
