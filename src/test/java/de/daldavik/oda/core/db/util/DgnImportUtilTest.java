/*
 * Imports DGN files with DgnImportUtil.importDgn and checks the entities and layers of the
 * returned database. The DGN is produced during the test by running GDAL's ogr2ogr on a small
 * GeoJSON, so the tool must be on the PATH, and its exit code must be 0. A missing file and a file
 * holding plain text both import as null.
 */
package de.daldavik.oda.core.db.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OpenMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DgnImportUtilTest {

    @TempDir
    Path dir;

    @Test
    void eachLevelOfTheDgnBecomesALayerAndWhiteTheForegroundColour() throws Exception {
        Path dgn = dgn("""
                {"type": "FeatureCollection", "features": [
                {"type": "Feature", "properties": {"Level": 3}, "geometry": {"type": "LineString", "coordinates": [[0, 0], [10, 5]]}},
                {"type": "Feature", "properties": {"Level": 9}, "geometry": {"type": "Polygon", "coordinates": [[[0, 0], [4, 0], [4, 4], [0, 0]]]}}
                ]}""");

        // The LineString and the Polygon both come back as AcDbPolyline, in feature order, each on
        // a layer named after its level.
        OdDbDatabase db = DgnImportUtil.importDgn(null, dgn.toString(), 2);

        List<String> entities = new ArrayList<>();
        new OdDbEntities(db, OpenMode.kForRead)
                .forEachRemaining(e -> entities.add(e.isA().name() + " on " + e.layer() + " in " + e.color().colorIndex()));
        // GDAL's white, the DGN's default foreground, is the drawing's foreground colour 7.
        assertEquals(List.of("AcDbPolyline on 3 in 7", "AcDbPolyline on 9 in 7"), entities);
        // Layer "0" is present besides the two level layers; sorting makes the check independent
        // of the layer table's order.
        assertEquals(List.of("0", "3", "9"), OdaLayerUtil.getLayerNames(db).stream().sorted().toList());
    }

    @Test
    void aMissingOrNonDgnFileImportsNothing() throws IOException {
        assertNull(DgnImportUtil.importDgn(null, dir.resolve("missing.dgn").toString(), 0));
        Path notDgn = Files.writeString(dir.resolve("text.dgn"), "not a design file");
        assertNull(DgnImportUtil.importDgn(null, notDgn.toString(), 0));
    }

    /** A DGN made by GDAL from the GeoJSON, whose "Level" property sets each element's level. */
    private Path dgn(String geoJson) throws Exception {
        Path source = Files.writeString(dir.resolve("source.geojson"), geoJson);
        Path dgn = dir.resolve("drawing.dgn");
        // inheritIO sends ogr2ogr's messages to the test output, and waitFor blocks until the DGN
        // is complete.
        Process ogr2ogr = new ProcessBuilder("ogr2ogr", "-f", "DGN", dgn.toString(), source.toString()).inheritIO().start();
        assertEquals(0, ogr2ogr.waitFor());
        return dgn;
    }
}
