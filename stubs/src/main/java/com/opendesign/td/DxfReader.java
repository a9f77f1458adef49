/* Part of the SDK stand-in: reads ASCII DXF (tables LAYER, LTYPE and STYLE, blocks and the common entities) into a database. */
package com.opendesign.td;

import com.opendesign.core.OdError;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeScale3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdResult;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DxfReader {
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\U\\+([0-9A-Fa-f]{4})");

    private final OdDbDatabase database;
    /** Work left until the whole file is read: names that may be defined further on. */
    private final List<Runnable> later = new ArrayList<>();
    private OdDb3dPolyline polyline;
    private OdDbBlockTableRecord polylineBlock;
    /** The elevation of a flat polyline's vertices; NaN for a 3D polyline, whose vertices have their own. */
    private double polylineElevation;

    DxfReader(OdDbDatabase database) {
        this.database = database;
    }

    /** One object of the file: its type (group 0) and the groups up to the next group 0. */
    private static final class Group {
        final String type;
        final List<Integer> codes = new ArrayList<>();
        final List<String> values = new ArrayList<>();

        Group(String type) {
            this.type = type;
        }

        boolean has(int code) {
            return codes.contains(code);
        }

        String text(int code, String orElse) {
            int index = codes.indexOf(code);
            return index < 0 ? orElse : values.get(index);
        }

        double real(int code, double orElse) {
            int index = codes.indexOf(code);
            return index < 0 ? orElse : number(values.get(index));
        }

        /** The values of all groups with this code, in order. */
        List<String> all(int code) {
            List<String> all = new ArrayList<>();
            for (int i = 0; i < codes.size(); i++) {
                if (codes.get(i) == code) {
                    all.add(values.get(i));
                }
            }
            return all;
        }

        int integer(int code, int orElse) {
            return (int) real(code, orElse);
        }

        OdGePoint3d point(int code) {
            return new OdGePoint3d(real(code, 0), real(code + 10, 0), real(code + 20, 0));
        }

        /** The normal 210/220/230; +Z when the object gives none. */
        OdGeVector3d normal() {
            OdGeVector3d normal = point(210).asVector();
            return normal.isZeroLength() ? OdGeVector3d.getKZAxis() : normal;
        }
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            throw new OdError(OdResult.eInvalidInput, "Not a number in the DXF file: " + value);
        }
    }

    void read(InputStream in) {
        List<Group> groups;
        try {
            groups = groups(decode(in.readAllBytes()));
        } catch (IOException ex) {
            throw new OdError(OdResult.eInvalidInput, ex.getMessage());
        }
        String section = "";
        OdDbBlockTableRecord block = null;
        for (Group group : groups) {
            switch (group.type) {
                case "SECTION" -> section = group.text(2, "");
                case "ENDSEC" -> section = "";
                case "BLOCK" -> block = section.equals("BLOCKS") ? block(group) : null;
                case "ENDBLK" -> block = null;
                default -> {
                    // Sections other than TABLES, BLOCKS and ENTITIES, among them HEADER and
                    // OBJECTS, are skipped here; the SDK reads their variables and objects into
                    // the database.
                    if (section.equals("TABLES")) {
                        table(group);
                    } else if (section.equals("BLOCKS") && block != null) {
                        entity(group, block);
                    } else if (section.equals("ENTITIES")) {
                        entity(group, open(group.integer(67, 0) == 1 ? database.getPaperSpaceId() : database.getModelSpaceId()));
                    }
                }
            }
        }
        later.forEach(Runnable::run);
    }

    /** UTF-8 when the bytes are valid UTF-8, else Latin-1; a byte order mark is dropped. */
    private static String decode(byte[] bytes) {
        String text;
        try {
            // The encoding is guessed from the bytes alone; the SDK takes it from the file version
            // and, before 2007, from $DWGCODEPAGE.
            text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException ex) {
            text = new String(bytes, StandardCharsets.ISO_8859_1);
        }
        return text.startsWith("\uFEFF") ? text.substring(1) : text;
    }

    /** The file's code/value line pairs as objects; fails unless the file starts with a section. */
    private static List<Group> groups(String text) {
        String[] lines = text.lines().toArray(String[]::new);
        List<Group> groups = new ArrayList<>();
        for (int i = 0; i + 1 < lines.length; i += 2) {
            int code;
            try {
                code = Integer.parseInt(lines[i].strip());
            } catch (NumberFormatException ex) {
                // A binary DXF, which the SDK also reads, ends here, as its first line is no
                // number.
                throw new OdError(OdResult.eInvalidInput, "Not a DXF text file: line " + (i + 1) + " is no group code");
            }
            String value = unescape(code == 1 || code == 3 ? lines[i + 1] : lines[i + 1].strip());
            if (code == 999) {
                continue;
            }
            if (code == 0) {
                if (value.equals("EOF")) {
                    break;
                }
                groups.add(new Group(value));
            } else if (groups.isEmpty()) {
                break;
            } else {
                groups.get(groups.size() - 1).codes.add(code);
                groups.get(groups.size() - 1).values.add(value);
            }
        }
        if (groups.isEmpty() || !groups.get(0).type.equals("SECTION")) {
            throw new OdError(OdResult.eInvalidInput, "Not a DXF text file: it does not start with a section");
        }
        return groups;
    }

    /** Replaces the \U+XXXX escapes of DXF strings by their characters. */
    private static String unescape(String value) {
        return value.contains("\\U+") ? UNICODE_ESCAPE.matcher(value).replaceAll(
                match -> Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(match.group(1), 16)))) : value;
    }

    private OdDbSymbolTable table(OdDbObjectId tableId) {
        return (OdDbSymbolTable) tableId.openObject(OpenMode.kForWrite);
    }

    private static OdDbBlockTableRecord open(OdDbObjectId blockId) {
        return (OdDbBlockTableRecord) blockId.openObject(OpenMode.kForWrite);
    }

    /** The record of that name, the one already there or a new one added to the table. */
    @SuppressWarnings("unchecked")
    private <T extends OdDbSymbolTableRecord> T record(OdDbObjectId tableId, String name, T created) {
        OdDbSymbolTable table = table(tableId);
        if (table.has(name)) {
            return (T) table.getAt(name, OpenMode.kForWrite);
        }
        created.setName(name);
        table.add(created);
        return created;
    }

    /** Looks the name (when there is one) up once the file is read; a missing record leaves the default. */
    private void resolve(OdDbObjectId tableId, String name, Consumer<OdDbObjectId> setter) {
        if (name != null) {
            later.add(() -> {
                OdDbObjectId id = table(tableId).getAt(name);
                if (!id.isNull()) {
                    setter.accept(id);
                }
            });
        }
    }

    private void table(Group group) {
        String name = group.text(2, "");
        if (name.isEmpty()) {
            return;
        }
        switch (group.type) {
            // Only colour, on and off, frozen and linetype are read; the SDK also reads locked (70
            // & 4), line weight (370) and plot (290).
            case "LAYER" -> {
                OdDbLayerTableRecord layer = layer(name);
                int color = group.integer(62, 7);
                layer.setIsOff(color < 0);
                layer.setIsFrozen((group.integer(70, 0) & 1) != 0);
                if (color != 0) {
                    OdCmColor cmColor = new OdCmColor();
                    cmColor.setColorIndex((short) Math.abs(color));
                    layer.setColor(cmColor);
                }
                resolve(database.getLinetypeTableId(), group.text(6, null), layer::setLinetypeObjectId);
            }
            // Simple dashes only: the shape and text elements of complex linetypes (74 and the
            // groups after each 49) are skipped, which the SDK reads.
            case "LTYPE" -> {
                OdDbLinetypeTableRecord linetype = record(database.getLinetypeTableId(), name, OdDbLinetypeTableRecord.createObject());
                linetype.setPatternLength(group.real(40, 0));
                List<String> dashes = group.all(49);
                linetype.setNumDashes(Math.min(group.integer(73, dashes.size()), dashes.size()));
                for (int i = 0; i < linetype.numDashes(); i++) {
                    linetype.setDashLengthAt(i, number(dashes.get(i)));
                }
            }
            case "STYLE" -> {
                OdDbTextStyleTableRecord style = record(database.getTextStyleTableId(), name, OdDbTextStyleTableRecord.createObject());
                style.setTextSize(group.real(40, 0));
                style.setXScale(group.real(41, 1));
                // The font is set only from extended data 1000; the SDK also reads the font file
                // (3), big font (4), oblique angle (50) and flags (71).
                if (group.has(1000)) {
                    style.setFont(group.text(1000, ""), false, false, 0, 0);
                }
            }
            // Other tables, such as VPORT, VIEW, UCS, DIMSTYLE and APPID, are skipped; the SDK
            // reads them all.
            default -> {
            }
        }
    }

    /** The layer of that name; a drawing's entities may name layers that its table lacks. */
    private OdDbLayerTableRecord layer(String name) {
        OdDbLayerTableRecord created = OdDbLayerTableRecord.createObject();
        created.setLinetypeObjectId(table(database.getLinetypeTableId()).getAt("CONTINUOUS"));
        return record(database.getLayerTableId(), name, created);
    }

    /** The block of that name; old files name model and paper space with a $. */
    private OdDbBlockTableRecord block(Group group) {
        String name = group.text(2, "");
        if (name.isEmpty()) {
            return null;
        }
        if (name.equalsIgnoreCase("$Model_Space") || name.equalsIgnoreCase("$Paper_Space")) {
            name = "*" + name.substring(1);
        }
        OdDbBlockTableRecord block = record(database.getBlockTableId(), name, OdDbBlockTableRecord.createObject());
        block.setOrigin(group.point(10));
        if ((group.integer(70, 0) & 4) != 0) {
            block.setPathName(group.text(1, ""));
        }
        return block;
    }

    /** Reads an entity of a kind the stand-in knows into the block; other kinds are skipped. */
    private void entity(Group group, OdDbBlockTableRecord block) {
        if (group.type.equals("VERTEX") && polyline != null) {
            int flags = group.integer(70, 0);
            if ((flags & 128) == 0 || (flags & 64) != 0) {
                OdDb3dPolylineVertex vertex = OdDb3dPolylineVertex.createObject();
                OdGePoint3d position = group.point(10);
                vertex.setPosition(Double.isNaN(polylineElevation) ? position
                        : new OdGePoint3d(position.getX(), position.getY(), polylineElevation));
                polyline.appendVertex(vertex);
            }
            return;
        }
        if (group.type.equals("SEQEND") && polyline != null) {
            polylineBlock.appendOdDbEntity(polyline);
            polyline = null;
            return;
        }
        OdDbEntity entity = create(group);
        if (entity == null) {
            return;
        }
        if (entity instanceof OdDb3dPolyline started) {
            polyline = started;
            polylineBlock = block;
            polylineElevation = (group.integer(70, 0) & (8 | 16 | 64)) == 0 ? group.real(30, 0) : Double.NaN;
        } else {
            block.appendOdDbEntity(entity);
        }
    }

    /** A new entity of the object's kind with its properties and geometry; null for other kinds. */
    private OdDbEntity create(Group group) {
        OdDbEntity entity = switch (group.type) {
            case "LINE" -> OdDbLine.createObject();
            case "POINT" -> OdDbPoint.createObject();
            case "CIRCLE" -> OdDbCircle.createObject();
            case "ARC" -> OdDbArc.createObject();
            case "ELLIPSE" -> OdDbEllipse.createObject();
            case "LWPOLYLINE" -> OdDbPolyline.createObject();
            // Every POLYLINE becomes a 3D polyline, bulges and widths dropped; the SDK reads a
            // flat one as a 2D polyline and meshes (70 & 16 or 64) as mesh entities.
            case "POLYLINE" -> OdDb3dPolyline.createObject();
            case "3DFACE" -> OdDbFace.createObject();
            case "TEXT" -> OdDbText.createObject();
            case "MTEXT" -> OdDbMText.createObject();
            // Attributes after an insert (ATTRIB up to SEQEND) are skipped as unknown kinds, and
            // MINSERT columns and rows (70, 71) ignored, unlike the SDK.
            case "INSERT" -> OdDbBlockReference.createObject();
            default -> null;
        };
        // Handles (5) and extended data are not kept; the SDK keeps both.
        if (entity != null) {
            properties(entity, group);
            geometry(entity, group);
        }
        return entity;
    }

    /** Points in the plane of the normal (circles, arcs, texts, inserts) are given in that plane's coordinates. */
    private void geometry(OdDbEntity entity, Group group) {
        OdGeVector3d normal = group.normal();
        if (entity instanceof OdDbLine line) {
            line.setStartPoint(group.point(10));
            line.setEndPoint(group.point(11));
        } else if (entity instanceof OdDbPoint point) {
            point.setPosition(group.point(10));
        } else if (entity instanceof OdDbCircle circle) {
            circle.setNormal(normal);
            circle.setCenter(toWorld(group.point(10), normal));
            circle.setRadius(group.real(40, 0));
        } else if (entity instanceof OdDbArc arc) {
            arc.setNormal(normal);
            arc.setCenter(toWorld(group.point(10), normal));
            arc.setRadius(group.real(40, 0));
            arc.setStartAngle(Math.toRadians(group.real(50, 0)));
            arc.setEndAngle(Math.toRadians(group.real(51, 360)));
        } else if (entity instanceof OdDbEllipse ellipse) {
            // The file gives parameters; the entity takes angles from the major axis.
            double ratio = group.real(40, 1);
            ellipse.set(group.point(10), normal, group.point(11).asVector(), ratio,
                    OdDbEllipse.scaledAngle(group.real(41, 0), 1, ratio), OdDbEllipse.scaledAngle(group.real(42, 2 * Math.PI), 1, ratio));
        } else if (entity instanceof OdDbPolyline polyline2d) {
            // Bulges (42), widths (40, 41, 43) and the normal (210) are not read, so arcs come out
            // straight, unlike the SDK, which keeps them.
            List<String> xs = group.all(10);
            List<String> ys = group.all(20);
            for (int i = 0; i < xs.size(); i++) {
                polyline2d.addVertexAt(i, new OdGePoint2d(number(xs.get(i)), i < ys.size() ? number(ys.get(i)) : 0));
            }
            polyline2d.setClosed((group.integer(70, 0) & 1) != 0);
            polyline2d.setElevation(group.real(38, 0));
        } else if (entity instanceof OdDb3dPolyline polyline3d && (group.integer(70, 0) & 1) != 0) {
            polyline3d.makeClosed();
        } else if (entity instanceof OdDbFace face) {
            for (int i = 0; i < 4; i++) {
                face.setVertexAt(i, group.point(10 + i));
            }
        } else if (entity instanceof OdDbText text) {
            text.setPosition(toWorld(group.point(10), normal));
            text.setAlignmentPoint(toWorld(group.point(group.has(11) ? 11 : 10), normal));
            // Oblique angle (51) and mirror flags (71) are not read; the SDK reads them.
            text.setHeight(group.real(40, 1));
            text.setWidthFactor(group.real(41, 1));
            text.setRotation(Math.toRadians(group.real(50, 0)));
            text.setTextString(group.text(1, ""));
            text.setHorizontalMode(mode(TextHorzMode.values(), group.integer(72, 0)));
            text.setVerticalMode(mode(TextVertMode.values(), group.integer(73, 0)));
            resolve(database.getTextStyleTableId(), group.text(7, null), text::setTextStyle);
        } else if (entity instanceof OdDbMText mText) {
            // Width (41), attachment (71) and normal (210) are not read, unlike in the SDK.
            mText.setLocation(group.point(10));
            mText.setTextHeight(group.real(40, 1));
            mText.setRotation(group.has(11) ? Math.atan2(group.real(21, 0), group.real(11, 1)) : Math.toRadians(group.real(50, 0)));
            mText.setContents(String.join("", group.all(3)) + group.text(1, ""));
            resolve(database.getTextStyleTableId(), group.text(7, null), mText::setTextStyle);
        } else if (entity instanceof OdDbBlockReference reference) {
            reference.setNormal(normal);
            reference.setPosition(toWorld(group.point(10), normal));
            reference.setScaleFactors(new OdGeScale3d(group.real(41, 1), group.real(42, 1), group.real(43, 1)));
            reference.setRotation(Math.toRadians(group.real(50, 0)));
            resolve(database.getBlockTableId(), group.text(2, ""), reference::setBlockTableRecord);
        }
    }

    /** The database defaults, then the layer, colour, linetype, line weight and visibility of the file. */
    private void properties(OdDbEntity entity, Group group) {
        // Linetype scale (48), transparency (440) and thickness (39) are not read, unlike the SDK.
        entity.setDatabaseDefaults(database);
        String layer = group.text(8, "");
        entity.setLayer(layer(layer.isEmpty() ? "0" : layer).objectId());
        OdCmColor color = new OdCmColor();
        if (group.has(62)) {
            color.setColorIndex((short) group.integer(62, 256));
        }
        if (group.has(420)) {
            int rgb = group.integer(420, 0);
            color.setRGB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
        }
        entity.setColor(color);
        resolve(database.getLinetypeTableId(), group.text(6, null), entity::setLinetype);
        entity.setLineWeight(group.integer(370, OdDbEntity.LINE_WEIGHT_BY_LAYER));
        entity.setVisibility(group.integer(60, 0) == 1 ? Visibility.kInvisible : Visibility.kVisible);
    }

    /** The mode of that code; the first for a code out of range. */
    private static <T> T mode(T[] modes, int code) {
        return modes[code >= 0 && code < modes.length ? code : 0];
    }

    /** Coordinates of the plane with this normal (the arbitrary axis rule of curves) to world coordinates. */
    private static OdGePoint3d toWorld(OdGePoint3d point, OdGeVector3d normal) {
        OdDbCircle plane = OdDbCircle.createObject();
        plane.setNormal(normal);
        OdGeVector3d[] axes = plane.planeAxes();
        return new OdGePoint3d().add(axes[0].multiply(point.getX())).add(axes[1].multiply(point.getY()))
                .add(plane.normal().multiply(point.getZ()));
    }
}
