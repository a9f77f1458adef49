/* Stand-in for the SDK class OdDbMText: text of several lines (split at \P), drawn from its location downwards. */
package com.opendesign.td;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGiGeometry;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbMText extends OdDbEntity {
    /** The distance of two lines in text heights. */
    private static final double LINE_SPACING = 5.0 / 3.0;

    private OdGePoint3d location = new OdGePoint3d();
    private double textHeight = 1.0;
    private double rotation;
    private String contents = "";
    private OdDbObjectId textStyle = new OdDbObjectId();

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbMText.class);
    }

    public static OdDbMText cast(OdRxObject obj) {
        return obj instanceof OdDbMText text ? text : null;
    }

    public static OdDbMText createObject() {
        return new OdDbMText();
    }

    /** Also the text style "Standard". */
    @Override
    public void setDatabaseDefaults(OdDbDatabase database) {
        super.setDatabaseDefaults(database);
        textStyle = ((OdDbSymbolTable) database.getTextStyleTableId().asOdDbStubPointer().object()).getAt("Standard");
    }

    /** The top left corner of the first line. */
    public OdGePoint3d location() {
        return new OdGePoint3d(location);
    }

    public void setLocation(OdGePoint3d location) {
        this.location = new OdGePoint3d(location);
    }

    public double textHeight() {
        return textHeight;
    }

    public void setTextHeight(double textHeight) {
        this.textHeight = textHeight;
    }

    public double rotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public String contents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public OdDbObjectId textStyle() {
        return textStyle;
    }

    public void setTextStyle(OdDbObjectId textStyle) {
        this.textStyle = textStyle;
    }

    @Override
    public void worldDraw(OdGiGeometry geometry) {
        OdGeVector3d down = new OdGeVector3d(Math.sin(rotation), -Math.cos(rotation), 0);
        // Splits only at \P and draws every other formatting code as plain characters, whereas the
        // SDK's MText interprets such codes.
        String[] lines = contents.split("\\\\P");
        for (int i = 0; i < lines.length; i++) {
            // Line spacing is fixed at 5/3 of the height here, with no line spacing factor or
            // attachment point as the SDK class has.
            OdGePoint3d baseline = location().add(down.multiply(textHeight * (1 + i * LINE_SPACING)));
            OdDbText.drawText(geometry, textStyle, baseline, rotation, textHeight, 1.0, lines[i]);
        }
    }

    @Override
    public OdResult transformBy(OdGeMatrix3d transform) {
        OdGeVector3d direction = new OdGeVector3d(Math.cos(rotation), Math.sin(rotation), 0).transformBy(transform);
        location = location().transformBy(transform);
        rotation = Math.atan2(direction.getY(), direction.getX());
        textHeight *= direction.length();
        return OdResult.eOk;
    }
}
