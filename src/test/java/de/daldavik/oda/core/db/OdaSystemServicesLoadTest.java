/*
 * Loads a one-line DXF drawing through the three loading entry points of OdaSystemServices: a file
 * path, an input stream read inside an OdaMemoryTransaction, and an input stream by reference.
 * Each load is checked through the start point, end point and layer of the first model-space line.
 * The drawing is written as group-code text in ISO-8859-1, and for the stream cases it is packed
 * into a zip behind an empty first entry. Each entry point is also shown returning null: for a
 * missing file, for a zip whose drawing entry has a .dwg name, and for a .dxf entry holding only a
 * binary DXF header.
 */
package de.daldavik.oda.core.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdDbObjectIterator;

import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OdaSystemServicesLoadTest {
    /**
     * Codes 10 and 20 give the start x and y, and 11 and 21 give the end. With no z codes both
     * ends keep z = 0, which assertLine expects.
     */
    private static final String LINE = """
            0 SECTION
            2 ENTITIES
            0 LINE
            8 Türen
            10 1
            20 2
            11 4
            21 6
            0 ENDSEC
            0 EOF""";

    @TempDir
    Path dir;

    /** DXF text of "code value" lines, each group code right-aligned on its own line, lines ending in CR LF. */
    private static String dxf(String groups) {
        StringBuilder text = new StringBuilder();
        for (String group : groups.split("\n")) {
            String[] codeAndValue = group.strip().split(" ", 2);
            // Splitting with limit 2 keeps any spaces inside a value, and %3s right-aligns the
            // code: "8 Türen" becomes "  8\r\nTüren\r\n".
            text.append(String.format("%3s\r\n%s\r\n", codeAndValue[0], codeAndValue[1]));
        }
        return text.toString();
    }

    private OdDbDatabase load(String groups) throws IOException {
        // ISO-8859-1 writes "ü" as one byte, and the layer check needs the loader to read it back
        // as the same character.
        Path file = Files.writeString(dir.resolve("drawing.dxf"), dxf(groups), StandardCharsets.ISO_8859_1);
        return OdaSystemServices.loadOdaDatabaseFromFile(file.toString());
    }

    private static ByteArrayInputStream zip(String entryName, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The empty entry comes ahead of the drawing, so the archive's first entry is not the
            // drawing; putNextEntry closes it when the next entry opens.
            zip.putNextEntry(new ZipEntry("readme.txt"));
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(content);
        }
        // The bytes are read only after try-with-resources has closed the ZipOutputStream, which
        // writes the archive's central directory.
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    /** The model-space entities in order. */
    private static List<OdDbEntity> modelSpace(OdDbDatabase database) {
        List<OdDbEntity> entities = new ArrayList<>();
        // The model-space iterator yields entities in stored order, so index 0 is the first entity
        // of the ENTITIES section.
        OdDbObjectIterator iterator = ((OdDbBlockTableRecord) database.getModelSpaceId().openObject()).newIterator();
        for (iterator.start(); !iterator.done(); iterator.step()) {
            entities.add((OdDbEntity) iterator.objectId().openObject());
        }
        return entities;
    }

    private static void assertLine(OdDbDatabase database) {
        OdDbLine line = (OdDbLine) modelSpace(database).get(0);
        assertEquals(new OdGePoint3d(1, 2, 0), line.startPoint());
        assertEquals(new OdGePoint3d(4, 6, 0), line.endPoint());
        assertEquals("Türen", line.layer());
    }

    @Test
    void loadsADxfFileAndNothingForAMissingOne() throws IOException {
        assertLine(load(LINE));
        // A path to a file that does not exist yields null instead of an exception.
        assertNull(OdaSystemServices.loadOdaDatabaseFromFile(dir.resolve("missing.dxf").toString()));
    }

    @Test
    void loadsTheLatin1DxfOfAZipInATransactionAndNothingForAZipWithoutOne() throws IOException {
        byte[] drawing = dxf(LINE).getBytes(StandardCharsets.ISO_8859_1);
        try (OdaMemoryTransaction transaction = new OdaMemoryTransaction()) {
            // The entry lies in a subfolder of the zip and is still loaded.
            assertLine(OdaSystemServices.loadOdaDatabaseFromInputStream(transaction, zip("plan/drawing.dxf", drawing)));
            // The same DXF bytes under a .dwg entry name yield null.
            assertNull(OdaSystemServices.loadOdaDatabaseFromInputStream(transaction, zip("drawing.dwg", drawing)));
        }
    }

    @Test
    void loadsTheDxfOfAZipByReferenceAndNothingForOneThatIsNoDxf() throws IOException {
        assertLine(OdaSystemServices.loadOdaDatabaseFromInputStreamReference(
                zip("drawing.dxf", dxf(LINE).getBytes(StandardCharsets.ISO_8859_1))));
        // A .dxf entry holding only the binary DXF header line and its terminator yields null.
        assertNull(OdaSystemServices.loadOdaDatabaseFromInputStreamReference(
                zip("drawing.dxf", "AutoCAD Binary DXF\r\n\u001a\0".getBytes(StandardCharsets.ISO_8859_1))));
    }
}
