package de.daldavik.oda.core.db.util;

import com.opendesign.td.OdDbBlockTable;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.exception.OdErrorLogger;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.Objects;

public class OdaDatabaseMerger {
    private OdaDatabaseMerger() {}
    
    /**
     * Merges an OdDbDatabase (db2) into another OdDbDatabase (db1) under a specified block name.
     * The method includes an optional parameter to determine whether the block name should be validated
     * against existing block names in db1 to avoid duplicate insertion.
     * 
     * @param odDbDatabase1 The destination database into which the content of db2 will be merged.
     * @param odDbDatabase2 The source database to be merged into db1.
     * @param blockName The name under which db2 should be inserted into db1.
     * @param validate A flag indicating whether to validate the block name against db1's existing block names
     *                 to prevent insertion of a duplicate block. If true, the block name is validated.
     * @return The destination database, or null when the merge failed.
     */
    public static OdDbDatabase mergeDB2toDB1(
            OdDbDatabase odDbDatabase1,
            OdDbDatabase odDbDatabase2,
            String blockName,
            boolean validate) {
        try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            OdDbBlockTable blockTable = null;
            if (validate) {
                blockTable = OdDbBlockTableRecordUtil.getOdDbBlockTable(odDbDatabase1, OpenMode.kForWrite);
            }
            // Without validation, or when no block table is returned, the insert always runs. With
            // validation, it runs only if blockName is not already in db1.
            if (blockTable == null || Objects.isNull(blockTable.getAt(blockName, OpenMode.kForRead))) {
                odDbDatabase1.insert(blockName, odDbDatabase2);
            }
        } catch (Throwable ex) {
            OdErrorLogger.logThrowable(ex);
            return null;
        }
        return odDbDatabase1;
    }
}
