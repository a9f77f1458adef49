/* Stand-in for the SDK class Globals: activation, the dynamic linker and the colour palette. */
package com.opendesign.core;

import java.awt.Color;

public class Globals {
    private static final OdRxDynamicLinker LINKER = new OdRxDynamicLinker();
    private static final double[] SHADE_VALUES = {1.0, 1.0, 0.65, 0.65, 0.5, 0.5, 0.3, 0.3, 0.15, 0.15};

    private static String activationUserInfo;
    private static String activationUserSignature;

    private Globals() {
    }

    /** Keeps the activation strings; only an initialisation could check them, and the stand-in's always refuses. */
    public static void odActivate(String userInfo, String userSignature) {
        activationUserInfo = userInfo;
        activationUserSignature = userSignature;
    }

    public static OdRxDynamicLinker odrxDynamicLinker() {
        return LINKER;
    }

    /**
     * The 256 colours of the drawing colour index for a light background, each as 0x00BBGGRR:
     * 0 is the background, 1 to 9 the named colours, 10 to 249 shades of 24 hues and 250 to 255 greys.
     */
    public static long[] odcmAcadLightPalette() {
        long[] palette = new long[256];
        int[] named = {0xFFFFFF, 0xFF0000, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0xFF00FF, 0x000000, 0x808080, 0xC0C0C0};
        for (int i = 0; i < 256; i++) {
            int rgb;
            if (i < 10) {
                rgb = named[i];
            } else if (i < 250) {
                float hue = (i / 10 - 1) / 24f;
                float saturation = i % 2 == 0 ? 1f : 0.5f;
                rgb = Color.HSBtoRGB(hue, saturation, (float) SHADE_VALUES[i % 10]) & 0xFFFFFF;
            } else {
                int grey = (int) Math.round(255 * (0.33 + (i - 250) * 0.134));
                rgb = Math.min(grey, 255) * 0x010101;
            }
            palette[i] = ((rgb >> 16) & 0xFF) | (rgb & 0xFF00) | ((long) (rgb & 0xFF) << 16);
        }
        return palette;
    }
}
