/*
 * Draws a two-line drawing with the SVG export device and checks that switching layer "Walls" on,
 * off or frozen after a draw changes the output of the next update. The GS model is enabled on the
 * context so the device keeps its drawn geometry between updates. Each update writes to a fresh
 * file set as the device's "Output" property, and the count of "<polyline" tags in that file is
 * the number of lines drawn. Each assertion builds on the layer state left by the step before it,
 * so the steps must stay in this order.
 */
package de.daldavik.oda.core.db.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.opendesign.core.FileAccessMode;
import com.opendesign.core.FileCreationDisposition;
import com.opendesign.core.FileShareMode;
import com.opendesign.core.Globals;
import com.opendesign.core.OdGsDCRect;
import com.opendesign.core.OdGsDevice;
import com.opendesign.core.OdGsModule;
import com.opendesign.core.OdStreamBuf;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdGiContextForDbDatabase;
import com.opendesign.td.OpenMode;
import com.opendesign.td.TD_Db;

import de.daldavik.oda.core.db.OdaSystemServices;
import de.daldavik.oda.core.system.CustomSystemServices;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OdGsModelNotificationTest {

    @Test
    void aLayerSwitchedOnOffOrFrozenAfterADrawRedrawsTheDeviceWithOrWithoutIt(@TempDir Path dir) {
        OdDbDatabase db = OdaSystemServices.createEmptyOdDbDatabase();
        OdDbBlockTableRecord modelSpace = OdDbBlockTableRecord.cast(db.getModelSpaceId().safeOpenObject(OpenMode.kForWrite));
        TestDrawings.append(modelSpace, OdDbLine.createObject()).setEndPoint(TestDrawings.p(4, 3));
        OdDbLine wall = TestDrawings.append(modelSpace, OdDbLine.createObject());
        wall.setEndPoint(TestDrawings.p(4, 0));
        wall.setLayer(OdaLayerUtil.addLayer(db, "Walls", OdaLayerUtil.DEFAULT_LINE_TYPE));
        // Walls is off before the device is set up, so the first draw shows only one line.
        OdaLayerUtil.setIsOff(db, "Walls", true);
        OdGsDevice device = OdGsModule.cast(Globals.odrxDynamicLinker().loadModule("TD_SvgExport")).createDevice();
        OdGiContextForDbDatabase context = OdGiContextForDbDatabase.createObject();
        context.enableGsModel(true);
        context.setDatabase(db);
        device.setUserGiContext(context);
        device = TD_Db.setupActiveLayoutViews(device, context);
        // OdGsDCRect takes x min, x max, y min and y max, giving a device 400 pixels wide and 300
        // high with its y range running from 300 down to 0.
        device.onSize(new OdGsDCRect(0, 400, 300, 0));

        assertEquals(1, polylines(update(device, dir.resolve("first.svg"))));
        // With nothing changed since the last update, the device writes nothing to the new file.
        assertEquals("", update(device, dir.resolve("unchanged.svg")));
        // setIsOff returns true here because the layer actually changes from off to on.
        assertTrue(OdaLayerUtil.setIsOff(db, "Walls", false));
        assertEquals(2, polylines(update(device, dir.resolve("on.svg"))));
        assertTrue(OdaLayerData.setIsOff(walls(db), true));
        assertEquals(1, polylines(update(device, dir.resolve("off.svg"))));
        OdaLayerUtil.setIsOff(db, "Walls", false);
        // Turns the layer back on and draws again, so the freeze below starts from output showing
        // both lines; this output is not checked.
        update(device, dir.resolve("on again.svg"));
        assertTrue(OdaLayerData.setIsFrozen(walls(db), true));
        assertEquals(1, polylines(update(device, dir.resolve("frozen.svg"))));
    }

    private static OdaLayerData[] walls(OdDbDatabase db) {
        return OdaLayerUtil.getOdaLayerDataList(db).stream().filter(layer -> layer.getLayerName().equals("Walls")).toArray(OdaLayerData[]::new);
    }

    /** The SVG that an update of the device writes to the file. */
    private static String update(OdGsDevice device, Path file) {
        // The device writes each update to whatever stream "Output" holds at that moment, so every
        // call gets its own file.
        device.properties().putAt("Output", create(file));
        device.update();
        return read(file);
    }

    private static OdStreamBuf create(Path file) {
        // kCreateAlways makes the file exist even when the device writes nothing, so read()
        // returns an empty string rather than failing.
        return new CustomSystemServices().createFile(file.toString(), FileAccessMode.kFileWrite, FileShareMode.kShareDenyNo,
                FileCreationDisposition.kCreateAlways);
    }

    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (java.io.IOException ex) {
            // Wraps the checked exception so update() can be used directly inside assertions.
            throw new IllegalStateException(ex);
        }
    }

    private static long polylines(String svg) {
        return Pattern.compile("<polyline").matcher(svg).results().count();
    }
}
