/*
 * Stand-in for the SDK class OdDgnImport: imports a DGN file into a new database. GDAL's ogr2ogr
 * converts the file to DXF, which the services then read.
 */
package com.opendesign.td;

import com.opendesign.core.OdError;
import com.opendesign.core.OdRxDictionary;
import com.opendesign.core.OdRxObject;
import com.opendesign.core.OdRxVariantValue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class OdDgnImport extends OdRxObject {
    public enum ImportResult {
        success,
        fail,
        bad_file
    }

    private final OdRxDictionary properties = new OdRxDictionary();

    OdDgnImport() {
    }

    /** "Services" and "DgnPath" in, "Database" out after a successful import. */
    public OdRxDictionary properties() {
        return properties;
    }

    /**
     * The SDK reads the DGN file itself, but here ogr2ogr converts it, so only each element's
     * level (as its layer), its geometry and its text reach the database.
     */
    public ImportResult _import() {
        if (properties.has("Database")) {
            properties.putAt("Database", null);
        }
        if (!(properties.getAt("Services") instanceof ExHostAppServices services)) {
            return ImportResult.fail;
        }
        String dgnPath = properties.getAt("DgnPath") instanceof OdRxVariantValue path && path.value() instanceof String name
                ? name : "";
        if (!Files.isRegularFile(Path.of(dgnPath))) {
            return ImportResult.bad_file;
        }
        Path dir = null;
        try {
            dir = Files.createTempDirectory("dgnimport");
            Path dxf = dir.resolve("import.dxf");
            // GDAL's DXF writer takes an entity's layer from a "Layer" field (without one, all go on
            // layer "0"): the element's level number becomes its layer. Shapes go as polylines, not hatches.
            Process process = new ProcessBuilder("ogr2ogr", "-f", "DXF", dxf.toString(), dgnPath,
                    "-nlt", "MULTILINESTRING",
                    "-sql", "SELECT CAST(Level AS character(3)) AS Layer, Text FROM elements")
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            if (process.waitFor() != 0 || !Files.isRegularFile(dxf)) {
                return ImportResult.bad_file;
            }
            OdDbDatabase database = services.readFile(dxf.toString());
            database.setFilename(dgnPath);
            foregroundToIndex7(database);
            properties.putAt("Database", database);
            return ImportResult.success;
        } catch (IOException | OdError ex) {
            return ImportResult.fail;
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return ImportResult.fail;
        } finally {
            deleteAll(dir);
        }
    }

    /**
     * GDAL writes white, the foreground colour of a DGN's default colour table, as index 255,
     * which is white on a light background too; index 7 is the drawing's foreground colour.
     */
    private static void foregroundToIndex7(OdDbDatabase database) {
        OdDbObjectIterator entities = ((OdDbBlockTableRecord) database.getModelSpaceId().safeOpenObject()).newIterator();
        for (entities.start(); !entities.done(); entities.step()) {
            OdDbEntity entity = entities.entity(OpenMode.kForWrite);
            if (entity.color().colorIndex() == 255) {
                OdCmColor color = new OdCmColor();
                color.setColorIndex((short) 7);
                entity.setColor(color);
            }
        }
    }

    private static void deleteAll(Path dir) {
        if (dir == null) {
            return;
        }
        try (var files = Files.list(dir)) {
            for (Path file : files.toList()) {
                Files.deleteIfExists(file);
            }
            Files.deleteIfExists(dir);
        } catch (IOException ex) {
            dir.toFile().deleteOnExit();
        }
    }
}
