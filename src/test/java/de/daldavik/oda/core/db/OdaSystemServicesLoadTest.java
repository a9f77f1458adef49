package de.daldavik.oda.core.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.opendesign.core.OdError;
import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdResult;
import com.opendesign.td.OdDb3dPolyline;
import com.opendesign.td.OdDbArc;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTable;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbCircle;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbLayerTable;
import com.opendesign.td.OdDbLayerTableRecord;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdDbLinetypeTableRecord;
import com.opendesign.td.OdDbObjectIterator;
import com.opendesign.td.OdDbPolyline;
import com.opendesign.td.OpenMode;
import com.opendesign.td.Visibility;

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
    private static final String LINE = """
            0 SECTION
            2 ENTITIES
            0 LINE
            8 Walls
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
            text.append(String.format("%3s\r\n%s\r\n", codeAndValue[0], codeAndValue[1]));
        }
        return text.toString();
    }

    private OdDbDatabase load(String groups) throws IOException {
        Path file = Files.writeString(dir.resolve("drawing.dxf"), dxf(groups), StandardCharsets.ISO_8859_1);
        return OdaSystemServices.loadOdaDatabaseFromFile(file.toString());
    }

    private static ByteArrayInputStream zip(String entryName, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(content);
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    /** The model-space entities in order. */
    private static List<OdDbEntity> modelSpace(OdDbDatabase database) {
        List<OdDbEntity> entities = new ArrayList<>();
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
        assertEquals("Walls", line.layer());
    }

    @Test
    void loadsADxfFileAndNothingForAMissingOne() throws IOException {
        assertLine(load(LINE));
        assertNull(OdaSystemServices.loadOdaDatabaseFromFile(dir.resolve("missing.dxf").toString()));
    }

    @Test
    void loadsTheDxfOfAZipInATransactionAndNothingForAZipWithoutOne() throws IOException {
        byte[] drawing = dxf(LINE).getBytes(StandardCharsets.UTF_8);
        try (OdaMemoryTransaction transaction = new OdaMemoryTransaction()) {
            assertLine(OdaSystemServices.loadOdaDatabaseFromInputStream(transaction, zip("plan/drawing.dxf", drawing)));
            assertNull(OdaSystemServices.loadOdaDatabaseFromInputStream(transaction, zip("drawing.dwg", drawing)));
        }
    }

    @Test
    void loadsTheDxfOfAZipByReferenceAndNothingForOneThatIsNoDxf() throws IOException {
        assertLine(OdaSystemServices.loadOdaDatabaseFromInputStreamReference(
                zip("drawing.dxf", dxf(LINE).getBytes(StandardCharsets.UTF_8))));
        assertNull(OdaSystemServices.loadOdaDatabaseFromInputStreamReference(
                zip("drawing.dxf", "AutoCAD Binary DXF\r\n\u001a\0".getBytes(StandardCharsets.ISO_8859_1))));
    }

    @Test
    void readsLayerFlagsColoursAndLinetypesAndAddsTheLayersThatEntitiesName() throws IOException {
        OdDbDatabase database = load("""
                999 layers before their linetype
                0 SECTION
                2 TABLES
                0 TABLE
                2 LAYER
                0 LAYER
                2 Hidden
                70 1
                62 -3
                6 DASHED
                0 LAYER
                2 0
                62 5
                0 ENDTAB
                0 TABLE
                2 LTYPE
                0 LTYPE
                2 DASHED
                73 2
                40 0.75
                49 0.5
                49 -0.25
                0 ENDTAB
                0 ENDSEC
                0 SECTION
                2 ENTITIES
                0 POINT
                8 Trees
                62 1
                60 1
                0 ENDSEC
                0 EOF""");
        OdDbLayerTable layers = (OdDbLayerTable) database.getLayerTableId().openObject();
        OdDbLayerTableRecord hidden = (OdDbLayerTableRecord) layers.getAt("Hidden", OpenMode.kForRead);
        assertTrue(hidden.isOff());
        assertTrue(hidden.isFrozen());
        assertEquals(3, hidden.color().colorIndex());
        OdDbLinetypeTableRecord dashed = (OdDbLinetypeTableRecord) hidden.linetypeObjectId().openObject();
        assertEquals("DASHED", dashed.getName());
        assertEquals(-0.25, dashed.dashLengthAt(1));
        OdDbLayerTableRecord zero = (OdDbLayerTableRecord) layers.getAt("0", OpenMode.kForRead);
        assertFalse(zero.isOff());
        assertEquals(5, zero.color().colorIndex());
        assertTrue(layers.has("Trees"));
        OdDbEntity point = modelSpace(database).get(0);
        assertEquals(1, point.color().colorIndex());
        assertEquals(Visibility.kInvisible, point.visibility());
    }

    @Test
    void readsAnglesInDegreesPlaneCentresAndClosedPolylines() throws IOException {
        List<OdDbEntity> entities = modelSpace(load("""
                0 SECTION
                2 ENTITIES
                0 ARC
                40 5
                50 90
                51 180
                0 CIRCLE
                10 1
                20 2
                30 3
                40 1
                230 -1
                0 LWPOLYLINE
                70 1
                38 2.5
                10 0
                20 0
                10 4
                20 0
                10 4
                20 3
                0 POLYLINE
                70 9
                0 VERTEX
                10 0
                20 0
                30 1
                0 VERTEX
                10 1
                20 1
                30 2
                0 SEQEND
                0 ENDSEC
                0 EOF"""));
        OdDbArc arc = (OdDbArc) entities.get(0);
        assertEquals(Math.PI / 2, arc.startAngle(), 1e-12);
        assertEquals(Math.PI, arc.endAngle(), 1e-12);
        assertTrue(((OdDbCircle) entities.get(1)).center().isEqualTo(new OdGePoint3d(-1, 2, -3)));
        OdDbPolyline polyline = (OdDbPolyline) entities.get(2);
        assertTrue(polyline.isClosed());
        assertEquals(3, polyline.numVerts());
        assertEquals(2.5, polyline.elevation());
        OdDb3dPolyline polyline3d = (OdDb3dPolyline) entities.get(3);
        assertTrue(polyline3d.isClosed());
        OdGeExtents3d extents = new OdGeExtents3d();
        assertEquals(OdResult.eOk, polyline3d.getGeomExtents(extents));
        assertEquals(new OdGePoint3d(1, 1, 2), extents.maxPoint());
        assertEquals(4, entities.size());
    }

    @Test
    void readsBlocksAndInsertsThatNameBlocksDefinedLater() throws IOException {
        OdDbDatabase database = load("""
                0 SECTION
                2 BLOCKS
                0 BLOCK
                2 Outer
                10 1
                20 1
                0 INSERT
                2 Inner
                0 ENDBLK
                0 BLOCK
                2 Inner
                0 LINE
                11 1
                0 ENDBLK
                0 BLOCK
                2 Xref
                70 4
                1 other.dwg
                0 ENDBLK
                0 ENDSEC
                0 SECTION
                2 ENTITIES
                0 INSERT
                2 Outer
                10 10
                20 20
                41 2
                42 3
                50 90
                0 ENDSEC
                0 EOF""");
        OdDbBlockTable blocks = (OdDbBlockTable) database.getBlockTableId().openObject();
        assertTrue(((OdDbBlockTableRecord) blocks.getAt("Xref", OpenMode.kForRead)).isFromExternalReference());
        OdDbBlockReference insert = (OdDbBlockReference) modelSpace(database).get(0);
        assertEquals(Math.PI / 2, insert.rotation(), 1e-12);
        OdGeExtents3d extents = new OdGeExtents3d();
        assertEquals(OdResult.eOk, insert.getGeomExtents(extents));
        assertTrue(extents.minPoint().isEqualTo(new OdGePoint3d(13, 18, 0)), extents.minPoint().toString());
        assertTrue(extents.maxPoint().isEqualTo(new OdGePoint3d(13, 20, 0)), extents.maxPoint().toString());
    }

    @Test
    void failsOnAFileThatIsNoDxfWhateverItsExtension() throws IOException {
        for (byte[] content : new byte[][] {"AC1015\0\0\0".getBytes(StandardCharsets.ISO_8859_1),
                "1\r\n2\r\n".getBytes(StandardCharsets.ISO_8859_1), {(byte) 0x89, 'P', 'N', 'G', '\r', '\n'}}) {
            Path file = Files.write(dir.resolve("drawing.dwg"), content);
            OdError error = assertThrows(OdError.class, () -> OdaSystemServices.loadOdaDatabaseFromFile(file.toString()));
            assertEquals(OdResult.eInvalidInput, error.code());
        }
    }
}
