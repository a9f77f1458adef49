/* Stand-in for the SDK class OdDbSortentsTable: the draw order of a block's entities. */
package com.opendesign.td;

public class OdDbSortentsTable extends OdDbObject {
    private final OdDbBlockTableRecord block;

    OdDbSortentsTable(OdDbBlockTableRecord block) {
        this.block = block;
    }

    /** Draws the given entities above all others. */
    public void moveToTop(OdDbObjectIdArray ids) {
        block.moveToTop(ids);
    }
}
