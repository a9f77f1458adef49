/*
 * Builds a small drawing in model space and exports it through the TD_SvgExport device at 1024 x
 * 768 pixels, after zooming the active viewport to the drawing's extents. It then checks the
 * polylines, the text and the root element of the written SVG. The drawing has a red diagonal, a
 * line on a layer that is off, a block line that takes its colour from a green reference, and a
 * text with an ampersand.
 */
package de.daldavik.oda.test.OdaDwgAppSwigJava;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.opendesign.core.FileAccessMode;
import com.opendesign.core.FileCreationDisposition;
import com.opendesign.core.FileShareMode;
import com.opendesign.core.Globals;
import com.opendesign.core.OdAbstractViewPE;
import com.opendesign.core.OdGsDCRect;
import com.opendesign.core.OdGsDevice;
import com.opendesign.core.OdGsModule;
import com.opendesign.core.OdStreamBuf;
import com.opendesign.td.OdCmColor;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTable;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbText;
import com.opendesign.td.OdGiContextForDbDatabase;
import com.opendesign.td.OpenMode;
import com.opendesign.td.TD_Db;

import de.daldavik.oda.core.db.OdaSystemServices;
import de.daldavik.oda.core.db.util.OdaLayerUtil;
import de.daldavik.oda.core.db.util.TestDrawings;
import de.daldavik.oda.core.system.CustomSystemServices;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SvgExportTest {

    @Test
    void theExportDrawsTheShownEntitiesWhereTheZoomedViewPutsThemInTheirColours(@TempDir Path dir) throws Exception {
        OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();
        OdDbBlockTableRecord modelSpace = OdDbBlockTableRecord.cast(db.getModelSpaceId().safeOpenObject(OpenMode.kForWrite));
        OdDbLine diagonal = TestDrawings.append(modelSpace, OdDbLine.createObject());
        diagonal.setStartPoint(TestDrawings.p(0, 0));
        diagonal.setEndPoint(TestDrawings.p(40, 30));
        diagonal.setColor(aci(1));
        // This line spans 100 to 200, far outside the 40 x 30 area that the expected pixels
        // assume, so with its layer off it must neither be drawn nor widen the extents.
        OdDbLine hidden = TestDrawings.append(modelSpace, OdDbLine.createObject());
        hidden.setStartPoint(TestDrawings.p(100, 100));
        hidden.setEndPoint(TestDrawings.p(200, 200));
        hidden.setLayer(OdaLayerUtil.addLayer(db, "Hidden", OdaLayerUtil.DEFAULT_LINE_TYPE));
        OdaLayerUtil.setIsOff(db, "Hidden", true);
        // A block line coloured by block, placed by a green reference at (20, 15).
        OdDbBlockTableRecord block = OdDbBlockTableRecord.createObject();
        block.setName("Mark");
        OdDbBlockTable.cast(db.getBlockTableId().safeOpenObject(OpenMode.kForWrite)).add(block);
        OdDbLine mark = TestDrawings.append(block, OdDbLine.createObject());
        mark.setEndPoint(TestDrawings.p(10, 0));
        // Colour index 0 means by block, so this line draws in the reference's green, #00a000. It
        // runs from (20, 15) to (30, 15), which is pixels 512,384 to 768,384.
        mark.setColor(aci(0));
        OdDbBlockReference reference = TestDrawings.append(modelSpace, OdDbBlockReference.createObject());
        reference.setBlockTableRecord(block.objectId());
        reference.setPosition(TestDrawings.p(20, 15));
        OdCmColor green = new OdCmColor();
        green.setRGB(0, 160, 0);
        reference.setColor(green);
        OdDbText text = TestDrawings.append(modelSpace, OdDbText.createObject());
        text.setPosition(TestDrawings.p(2, 2));
        text.setHeight(1.4);
        text.setTextString("A&B");

        Path file = dir.resolve("drawing.svg");
        // Casting through Object compiles whatever loadModule is declared to return; it still
        // fails at run time unless the loaded module is an OdGsModule.
        OdGsModule module = (OdGsModule) (Object) Globals.odrxDynamicLinker().loadModule("TD_SvgExport");
        OdGsDevice device = module.createDevice();
        OdStreamBuf output = new CustomSystemServices().createFile(file.toString(), FileAccessMode.kFileWrite,
                FileShareMode.kShareDenyNo, FileCreationDisposition.kCreateAlways);
        device.properties().putAt("Output", output);
        device.setLogicalPalette(Globals.odcmAcadLightPalette(), 256);
        OdGiContextForDbDatabase context = OdGiContextForDbDatabase.createObject();
        context.setDatabase(db);
        context.setPlotGeneration(true);
        OdGsDevice wrapper = TD_Db.setupActiveLayoutViews(device, context);
        // Tile mode makes model space the active layout, so the active viewport is the model-space
        // viewport record that gets zoomed.
        db.setTILEMODE(true);
        OdDbObject viewport = db.activeViewportId().safeOpenObject(OpenMode.kForWrite);
        OdAbstractViewPE.cast(viewport).zoomExtents(viewport);
        // The rectangle is x min, x max, y min, y max, so y min 768 and y max 0 make y grow
        // downwards. The extents' 4:3 ratio equals 1024:768, so the fit leaves no margin.
        wrapper.onSize(new OdGsDCRect(0, 1024, 768, 0));
        wrapper.update();
        // Releases the output stream before the file is read back.
        output.delete();

        // 40 x 30 drawing units fill 1024 x 768 pixels: 25.6 pixels a unit, y downwards.
        String svg = Files.readString(file);
        assertEquals(List.of("<polyline fill=\"none\" stroke=\"#ff0000\" points=\"0,768 1024,0\"/>",
                "<polyline fill=\"none\" stroke=\"#00a000\" points=\"512,384 768,384\"/>"), matches("<polyline.*/>", svg));
        // The text at (2, 2) lands at 2 x 25.6 = 51.2 and 768 - 51.2 = 716.8. Its font size of
        // 51.2 is two drawing units, more than its height of 1.4, and the ampersand is escaped.
        assertEquals(List.of("<text font-family=\"sans-serif\" font-size=\"51.2\" fill=\"#000000\""
                + " transform=\"translate(51.2,716.8) rotate(0) scale(1,1)\">A&amp;B</text>"), matches("<text.*</text>", svg));
        assertEquals(List.of("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"1024\" height=\"768\" viewBox=\"0 0 1024 768\">"),
                matches("<svg.*>", svg));
    }

    /**
     * Makes a colour from a drawing colour index: 1 comes out as #ff0000 on the light palette, and
     * 0 means by block.
     */
    private static OdCmColor aci(int index) {
        OdCmColor color = new OdCmColor();
        color.setColorIndex((short) index);
        return color;
    }

    /**
     * Lists every match in order. Without DOTALL the dot stops at line breaks, so each greedy
     * match ends on its own line, and the checks rely on one element per line.
     */
    private static List<String> matches(String regex, String text) {
        return Pattern.compile(regex).matcher(text).results().map(result -> result.group()).toList();
    }
}
