/* Stand-in for the SDK class OdCmColor: a colour by layer, by block, by colour index or as RGB. */
package com.opendesign.td;

import com.opendesign.core.OdCmEntityColor.Items_ColorMethod;

public class OdCmColor {
    private Items_ColorMethod colorMethod = Items_ColorMethod.kByLayer;
    private short colorIndex = 256;
    private int rgb;

    public OdCmColor() {
    }

    public OdCmColor(OdCmColor other) {
        this.colorMethod = other.colorMethod;
        this.colorIndex = other.colorIndex;
        this.rgb = other.rgb;
    }

    public Items_ColorMethod colorMethod() {
        return colorMethod;
    }

    public void setColorMethod(Items_ColorMethod colorMethod) {
        this.colorMethod = colorMethod;
    }

    /** 0 is by block, 256 by layer, 1 to 255 a colour of the palette, as in drawing files. */
    public short colorIndex() {
        return colorIndex;
    }

    public void setColorIndex(short colorIndex) {
        this.colorIndex = colorIndex;
        this.colorMethod = colorIndex == 0 ? Items_ColorMethod.kByBlock
                : colorIndex == 256 ? Items_ColorMethod.kByLayer : Items_ColorMethod.kByACI;
    }

    /** The RGB colour 0xRRGGBB of the colour method kByColor. */
    public int rgb() {
        return rgb;
    }

    public void setRGB(int red, int green, int blue) {
        this.rgb = (red << 16) | (green << 8) | blue;
        this.colorMethod = Items_ColorMethod.kByColor;
    }
}
