/* Stand-in for the SDK class OdDbTextStyleTableRecord: a text style with its font. */
package com.opendesign.td;

import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

public class OdDbTextStyleTableRecord extends OdDbSymbolTableRecord {
    private boolean shapeFile;
    private double textSize;
    private double xScale = 1.0;
    private String typeface = "";
    private boolean bold;
    private boolean italic;


    public static OdDbTextStyleTableRecord cast(OdRxObject obj) {
        return obj instanceof OdDbTextStyleTableRecord record ? record : null;
    }

    public static OdDbTextStyleTableRecord createObject() {
        return new OdDbTextStyleTableRecord();
    }


    /**
     * The flag is only stored, because this stub has no isShapeFile() reader, which the SDK has.
     */
    public void setIsShapeFile(boolean shapeFile) {
        this.shapeFile = shapeFile;
    }

    public double textSize() {
        return textSize;
    }

    public void setTextSize(double textSize) {
        this.textSize = textSize;
    }

    public double xScale() {
        return xScale;
    }

    public void setXScale(double xScale) {
        this.xScale = xScale;
    }

    /** The character set and pitch only matter to a platform font mapper, which the stand-in lacks. */
    public void setFont(String typeface, boolean bold, boolean italic, int charset, int pitchAndFamily) {
        this.typeface = typeface;
        this.bold = bold;
        this.italic = italic;
    }

    /** The font family; empty when the style names none. */
    public String typeface() {
        return typeface;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }
}
