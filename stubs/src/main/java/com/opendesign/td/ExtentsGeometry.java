/* Part of the SDK stand-in: collects the extents of what an entity draws, texts measured in their fonts. */
package com.opendesign.td;

import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGiGeometry;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

class ExtentsGeometry implements OdGiGeometry {
    private static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(null, true, true);

    private final OdGeExtents3d extents;

    ExtentsGeometry(OdGeExtents3d extents) {
        this.extents = extents;
    }

    @Override
    public void polyline(OdGePoint3d[] points) {
        for (OdGePoint3d point : points) {
            extents.addPoint(point);
        }
    }

    @Override
    public void text(OdGePoint3d position, OdGeVector3d direction, OdGeVector3d upVector, String text,
            String typeface, boolean bold, boolean italic) {
        Font font = new Font(typeface, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), 100);
        Rectangle2D bounds = font.getStringBounds(text, FONT_RENDER_CONTEXT);
        // In units of the font size: the text height is the font's cap height of 0.7 of its size.
        double width = bounds.getWidth() / 70.0;
        double descent = bounds.getMaxY() / 70.0;
        double ascent = -bounds.getMinY() / 70.0;
        extents.addPoint(position.add(upVector.multiply(-descent)));
        extents.addPoint(position.add(upVector.multiply(ascent)));
        extents.addPoint(position.add(direction.multiply(width)).add(upVector.multiply(-descent)));
        extents.addPoint(position.add(direction.multiply(width)).add(upVector.multiply(ascent)));
    }
}
