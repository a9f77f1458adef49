/* Stand-in for the SDK class OdDbText: a line of text in a text style; it is drawn from its position. */
package com.opendesign.td;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGiGeometry;
import com.opendesign.core.OdResult;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbText extends OdDbEntity {
    private OdGePoint3d position = new OdGePoint3d();
    private OdGePoint3d alignmentPoint = new OdGePoint3d();
    private double height = 1.0;
    private double widthFactor = 1.0;
    private double rotation;
    private String textString = "";
    private TextHorzMode horizontalMode = TextHorzMode.kTextLeft;
    private TextVertMode verticalMode = TextVertMode.kTextBase;
    private OdDbObjectId textStyle = new OdDbObjectId();

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbText.class);
    }


    public static OdDbText createObject() {
        return new OdDbText();
    }

    /** Also the text style "Standard". */
    @Override
    public void setDatabaseDefaults(OdDbDatabase database) {
        super.setDatabaseDefaults(database);
        // The SDK takes the database's current text style; the stub always looks up "Standard", a
        // null id if absent.
        textStyle = ((OdDbSymbolTable) database.getTextStyleTableId().asOdDbStubPointer().object()).getAt("Standard");
    }

    public OdGePoint3d position() {
        return new OdGePoint3d(position);
    }

    public void setPosition(OdGePoint3d position) {
        this.position = new OdGePoint3d(position);
    }

    public OdGePoint3d alignmentPoint() {
        return new OdGePoint3d(alignmentPoint);
    }

    public void setAlignmentPoint(OdGePoint3d alignmentPoint) {
        this.alignmentPoint = new OdGePoint3d(alignmentPoint);
    }

    public double height() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double widthFactor() {
        return widthFactor;
    }

    public void setWidthFactor(double widthFactor) {
        this.widthFactor = widthFactor;
    }

    public double rotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public String textString() {
        return textString;
    }

    public void setTextString(String textString) {
        this.textString = textString;
    }

    public TextHorzMode horizontalMode() {
        return horizontalMode;
    }

    public void setHorizontalMode(TextHorzMode horizontalMode) {
        this.horizontalMode = horizontalMode;
    }

    public TextVertMode verticalMode() {
        return verticalMode;
    }

    public void setVerticalMode(TextVertMode verticalMode) {
        this.verticalMode = verticalMode;
    }

    public OdDbObjectId textStyle() {
        return textStyle;
    }

    public void setTextStyle(OdDbObjectId textStyle) {
        this.textStyle = textStyle;
    }

    /** Draws the string in its style's font; a style without a font gives SansSerif. */
    static void drawText(OdGiGeometry geometry, OdDbObjectId styleId, OdGePoint3d position, double rotation,
            double height, double widthFactor, String text) {
        OdDbTextStyleTableRecord style = OdDbTextStyleTableRecord.cast(styleId.openObject(OpenMode.kForRead, true));
        String typeface = style == null || style.typeface().isEmpty() ? "SansSerif" : style.typeface();
        OdGeVector3d direction = new OdGeVector3d(Math.cos(rotation), Math.sin(rotation), 0);
        OdGeVector3d up = new OdGeVector3d(-Math.sin(rotation), Math.cos(rotation), 0);
        geometry.text(position, direction.multiply(height * widthFactor), up.multiply(height), text, typeface,
                style != null && style.isBold(), style != null && style.isItalic());
    }

    @Override
    public void worldDraw(OdGiGeometry geometry) {
        // Justification and alignment point are ignored here; the SDK places text that is not
        // left-baseline aligned by its alignment point.
        drawText(geometry, textStyle, position(), rotation, height, widthFactor, textString);
    }

    /**
     * The SDK class also keeps a normal and oblique angle; the stub has neither, so any transform
     * only changes rotation, height and width factor.
     */
    @Override
    public OdResult transformBy(OdGeMatrix3d transform) {
        OdGeVector3d direction = new OdGeVector3d(Math.cos(rotation), Math.sin(rotation), 0).multiply(widthFactor).transformBy(transform);
        OdGeVector3d up = new OdGeVector3d(-Math.sin(rotation), Math.cos(rotation), 0).transformBy(transform);
        position = position().transformBy(transform);
        alignmentPoint = alignmentPoint().transformBy(transform);
        rotation = Math.atan2(direction.getY(), direction.getX());
        height *= up.length();
        widthFactor = direction.length() / up.length();
        return OdResult.eOk;
    }
}
