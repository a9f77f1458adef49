/* Part of the SDK stand-in: the device of the module WinOpenGL, drawing into the current OpenGL context. */
package com.opendesign.core;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.util.awt.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

class GlDevice extends OdGsDevice {
    /** Texts are rendered from fonts of this size and scaled to theirs. */
    private static final int FONT_SIZE = 64;

    private final Map<Font, TextRenderer> textRenderers = new HashMap<>();
    private GLContext textContext;

    GlDevice() {
        properties().putAt("DoubleBufferEnabled", OdRxVariantValue.createObject(true));
        properties().putAt("DiscardBackFaces", OdRxVariantValue.createObject(false));
    }

    /** Draws when a GL context is current; a GL frame is not kept, so each update draws again. */
    @Override
    boolean draw() {
        GLContext context = GLContext.getCurrent();
        if (context == null) {
            return false;
        }
        if (context != textContext) {
            textRenderers.clear();
            textContext = context;
        }
        GL2 gl = context.getGL().getGL2();
        Color background = new Color(backgroundRgb());
        gl.glClearColor(background.getRed() / 255f, background.getGreen() / 255f, background.getBlue() / 255f, 1f);
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
        gl.glDisable(GL.GL_DEPTH_TEST);
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        OdGsDCRect rect = rect();
        gl.glOrtho(rect.getM_min().getX(), rect.getM_max().getX(), rect.getM_min().getY(), rect.getM_max().getY(), -1, 1);
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        drawViews(new OdGiContext.Canvas() {
            private Color color = Color.BLACK;

            @Override
            public void setColor(int rgb) {
                color = new Color(rgb);
            }

            @Override
            public void polyline(OdGePoint3d[] points) {
                gl.glColor3ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue());
                gl.glBegin(GL.GL_LINE_STRIP);
                for (OdGePoint3d point : points) {
                    gl.glVertex2d(point.getX(), point.getY());
                }
                gl.glEnd();
            }

            @Override
            public void text(OdGePoint3d position, OdGeVector3d direction, OdGeVector3d upVector, String text,
                    String typeface, boolean bold, boolean italic) {
                Font font = new Font(typeface, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), FONT_SIZE);
                TextRenderer renderer = textRenderers.computeIfAbsent(font, key -> new TextRenderer(key, true, true));
                gl.glPushMatrix();
                gl.glTranslated(position.getX(), position.getY(), 0);
                gl.glRotated(Math.toDegrees(Math.atan2(direction.getY(), direction.getX())), 0, 0, 1);
                // The renderer's y grows upwards, the device's downwards.
                gl.glScaled(direction.length() / upVector.length(), -1, 1);
                renderer.begin3DRendering();
                renderer.setColor(color);
                renderer.draw3D(text, 0, 0, 0, (float) (upVector.length() / 0.7 / FONT_SIZE));
                renderer.end3DRendering();
                gl.glPopMatrix();
            }
        });
        gl.glFlush();
        return false;
    }
}
