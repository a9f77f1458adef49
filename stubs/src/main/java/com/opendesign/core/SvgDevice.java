/* Part of the SDK stand-in: the device of the module TD_SvgExport, writing an SVG document into its "Output" stream. */
package com.opendesign.core;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

class SvgDevice extends OdGsDevice {

    @Override
    boolean draw() {
        if (!(properties().getAt("Output") instanceof OdStreamBuf output)) {
            throw new OdError(OdResult.eInvalidInput, "The SVG device has no \"Output\" stream");
        }
        OdGsDCRect rect = rect();
        double x = Math.min(rect.getM_min().getX(), rect.getM_max().getX());
        double y = Math.min(rect.getM_min().getY(), rect.getM_max().getY());
        double width = Math.abs(rect.getM_max().getX() - rect.getM_min().getX());
        double height = Math.abs(rect.getM_max().getY() - rect.getM_min().getY());
        StringBuilder svg = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        svg.append(format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%s\" height=\"%s\" viewBox=\"%s %s %s %s\">\n",
                width, height, x, y, width, height));
        svg.append(format("<rect x=\"%s\" y=\"%s\" width=\"%s\" height=\"%s\" fill=\"%s\"/>\n", x, y, width, height,
                color(backgroundRgb())));
        drawViews(new OdGiContext.Canvas() {
            private String color = color(0);

            @Override
            public void setColor(int rgb) {
                color = color(rgb);
            }

            @Override
            public void polyline(OdGePoint3d[] points) {
                svg.append("<polyline fill=\"none\" stroke=\"").append(color).append("\" points=\"");
                for (OdGePoint3d point : points) {
                    svg.append(format("%s,%s ", point.getX(), point.getY()));
                }
                svg.setLength(svg.length() - 1);
                svg.append("\"/>\n");
            }

            @Override
            public void text(OdGePoint3d position, OdGeVector3d direction, OdGeVector3d upVector, String text,
                    String typeface, boolean bold, boolean italic) {
                double stretch = direction.length() / upVector.length();
                double angle = Math.toDegrees(Math.atan2(direction.getY(), direction.getX()));
                svg.append(format("<text font-family=\"%s\" font-size=\"%s\"", escape(family(typeface)), upVector.length() / 0.7))
                        .append(bold ? " font-weight=\"bold\"" : "").append(italic ? " font-style=\"italic\"" : "")
                        .append(format(" fill=\"%s\" transform=\"translate(%s,%s) rotate(%s) scale(%s,1)\">", color,
                                position.getX(), position.getY(), angle, stretch))
                        .append(escape(text)).append("</text>\n");
            }
        });
        svg.append("</svg>\n");
        output.putBytes(svg.toString().getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** Numbers with at most three decimals and no minus zero, strings as they are. */
    private static String format(String pattern, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Double value) {
                values[i] = String.format(Locale.ROOT, "%.3f", Math.abs(value) < 5e-4 ? 0.0 : value).replaceFirst("\\.?0+$", "");
            }
        }
        return String.format(Locale.ROOT, pattern, values);
    }

    /** Java's logical font names as the generic families of SVG. */
    private static String family(String typeface) {
        return switch (typeface) {
            case "SansSerif", "Dialog" -> "sans-serif";
            case "Serif" -> "serif";
            case "Monospaced", "DialogInput" -> "monospace";
            default -> typeface;
        };
    }

    private static String color(int rgb) {
        return String.format("#%06x", rgb);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
