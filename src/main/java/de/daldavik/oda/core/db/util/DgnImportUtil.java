/*
 * Imports a DGN file into a new ODA drawing database by loading the DGN import module, configuring
 * an importer through its property dictionary and running it. On success the resulting database is
 * scanned once, and the path of every block that comes from an external reference is printed
 * before the database is returned.
 */
package de.daldavik.oda.core.db.util;

import com.opendesign.core.Globals;
import com.opendesign.core.OdRxDictionary;
import com.opendesign.core.OdRxModule;
import com.opendesign.core.OdRxVariantValue;
import com.opendesign.td.OdDbBlockTable;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbSymbolTableIterator;
import com.opendesign.td.OdDgnImport;
import com.opendesign.td.OdDgnImportModule;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.OdaSystemServices;

public class DgnImportUtil {

    /**
     * The importer is created from the loaded TD_DgnImport.tx module, filled with host services,
     * the file path and fixed import options, then run. The database is read back from the
     * "Database" property only when the result is success; any other result gives null.
     * xRefImportMode is narrowed to a byte, so only its low 8 bits reach the importer.
     */
    public static OdDbDatabase importDgn(OdDbDatabase odDbDatabase, String filePath, int xRefImportMode) {
        OdRxModule module = Globals.odrxDynamicLinker().loadApp("TD_DgnImport.tx", false);
        OdDgnImportModule dgnImportModule = new OdDgnImportModule(OdRxModule.getCPtr(module), false);
        OdDgnImport importer = dgnImportModule.create();
        OdRxDictionary properties = importer.properties();
        properties.putAt("Services", OdaSystemServices.getExHostAppServices());
        properties.putAt("DgnPath", OdRxVariantValue.createObject(filePath));
        properties.putAt("XRefImportMode", OdRxVariantValue.createObject((byte) xRefImportMode));
        properties.putAt("ImportActiveModelToModelSpace", OdRxVariantValue.createObject(true));
        properties.putAt("ImportPaperSpaceModels", OdRxVariantValue.createObject(true));
        properties.putAt("RecomputeDimensionsAfterImport", OdRxVariantValue.createObject(false));
        properties.putAt("ImportViewIndex", OdRxVariantValue.createObject((byte) 0));
        properties.putAt("3dShapeImportMode", OdRxVariantValue.createObject((byte) 1));
        properties.putAt( "shxFontsPath", OdRxVariantValue.createObject("") );
        OdDgnImport.ImportResult res = importer._import();
        if (res == OdDgnImport.ImportResult.success) {
            OdDbDatabase db = OdDbDatabase.cast(properties.getAt("Database"));
            // The external-reference scan only writes each path to standard output before the
            // database is handed back.
            checkForExternalReferences(db);
            return db;
        } else {
            return null;
        }
    }

    /**
     * Prints the path of every block that comes from an external reference.
     */
    private static void checkForExternalReferences(OdDbDatabase odDbDatabase) {
        OdDbBlockTable odDbBlockTable = OdDbBlockTableRecordUtil.getOdDbBlockTable(odDbDatabase, OpenMode.kForWrite);
        OdDbSymbolTableIterator tableIterator = odDbBlockTable.newIterator();
        for (tableIterator.start(); !tableIterator.done(); tableIterator.step()) {
            OdDbBlockTableRecord record = OdDbBlockTableRecord.cast(tableIterator.getRecord(OpenMode.kForWrite));
            if (record.isFromExternalReference()) {
                System.out.println(record.pathName());
            }
        }
    }

    /**
     * The private constructor keeps this static helper class from being instantiated.
     */
    private DgnImportUtil() {
    }

}
