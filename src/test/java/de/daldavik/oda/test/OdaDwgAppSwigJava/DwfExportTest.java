/*
 * Repeats, step by step, the calls that export a drawing as binary DWF v6.0 and checks the file
 * written. The drawing holds one line on layer "Walls", from (1,2) to (4,6), in model space. The
 * test loads the export module, fills DwExportParams with the database, file name, palette, format
 * and version, and exports one page for the active layout into a temporary directory. The file is
 * then read as text lines and compared with the expected format, version, background, page and
 * entity lines, in that order.
 */
package de.daldavik.oda.test.OdaDwgAppSwigJava;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.opendesign.core.DW_FORMAT;
import com.opendesign.core.DwExportParams;
import com.opendesign.core.DwfExportModule;
import com.opendesign.core.DwfPageData;
import com.opendesign.core.DwfPageDataArray;
import com.opendesign.core.DwfVersion;
import com.opendesign.core.Globals;
import com.opendesign.core.OdRxModule;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdGiContextForDbDatabase;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.OdaSystemServices;
import de.daldavik.oda.core.db.util.OdaLayerUtil;
import de.daldavik.oda.core.db.util.TestDrawings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DwfExportTest {

    @Test
    void theBinaryV60ExportWritesTheActiveLayoutAsItsPageWithTheModelSpaceEntities(@TempDir Path dir) throws Exception {
        OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();
        OdDbBlockTableRecord modelSpace = OdDbBlockTableRecord.cast(db.getModelSpaceId().safeOpenObject(OpenMode.kForWrite));
        OdDbLine line = TestDrawings.append(modelSpace, OdDbLine.createObject());
        line.setStartPoint(TestDrawings.p(1, 2));
        line.setEndPoint(TestDrawings.p(4, 6));
        line.setLayer(OdaLayerUtil.addLayer(db, "Walls", OdaLayerUtil.DEFAULT_LINE_TYPE));
        Path file = dir.resolve("drawing.dwf");

        // The calls of OdaDwgAppSwigJava.DWFExport for "Binary DWF v6.0 (*.dwf)".
        OdRxModule mod = Globals.odrxDynamicLinker().loadApp("TD_Dwf7Export");
        // The loaded module is wrapped by its native pointer. false means the Java wrapper does
        // not own the native object.
        DwfExportModule dwfModule = new DwfExportModule(OdRxModule.getCPtr(mod), false);
        DwExportParams params = new DwExportParams();
        OdGiContextForDbDatabase ctx = OdGiContextForDbDatabase.createObject();
        ctx.setDatabase(db);
        // The parameters take the database from the context, which is the same drawing.
        params.setDatabase(ctx.database());
        params.setDwfFileName(file.toString());
        long[] colors = Globals.odcmAcadLightPalette();
        // The first palette colour is both the context's background and the export background, and
        // it shows up as the file's background line.
        ctx.setPaletteBackground(colors[0]);
        params.setPalette(colors);
        params.setBackground(colors[0]);
        params.setInkedArea(false);
        params.setColorMapOptimize(false);
        params.setExportInvisibleText(true);
        params.setFormat(DW_FORMAT.DW_UNCOMPRESSED_BINARY);
        params.setVersion(DwfVersion.nDwf_v60);
        DwfPageData pageData = new DwfPageData();
        // The one page is the active layout, which the expected file names as "Model".
        pageData.setSLayout(db.findActiveLayout(true));
        DwfPageDataArray pages = new DwfPageDataArray();
        pages.add(pageData);
        params.setPageData(pages);
        dwfModule.create().exportDwf(params);

        // The line entity is written with its layer and its start and end points as doubles.
        assertEquals(List.of("format DW_UNCOMPRESSED_BINARY", "version nDwf_v60 (600)", "background 0xFFFFFF", "page Model",
                "entity AcDbLine layer Walls (1.0, 2.0, 0.0) (4.0, 6.0, 0.0)"), Files.readAllLines(file));
    }
}
