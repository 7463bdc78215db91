/*
 * Static drawing helpers for a client GUI and world renderer. They read the mouse position and the
 * current modelview translation, and draw flat and notched-corner rectangles through the shared
 * tessellator. They also draw outlines for those rectangles out of thin quads, draw a textured
 * quad in immediate mode, and keep a stack of nested scissor boxes. The rectangle methods switch
 * 2D texturing off around their geometry and always switch it back on afterwards. The carved ones
 * also reset the GL color to white. enableScissor and disableScissor must be called in matching
 * pairs, because each disable pops the box pushed by the latest enable and restores the one
 * beneath it.
 */
package ru.oblavan.enginex.renderer;

import dev.xdark.clientapi.game.Minecraft;
import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.render.BufferBuilder;
import dev.xdark.clientapi.render.DefaultVertexFormats;
import dev.xdark.clientapi.render.ScaledResolution;
import dev.xdark.clientapi.render.Tessellator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import org.lwjgl.input.Mouse;
import org.lwjgl.util.vector.Matrix4f;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.V3;

import static org.lwjgl.opengl.GL11.GL_MODELVIEW_MATRIX;
import static org.lwjgl.opengl.GL11.GL_QUADS;
import static org.lwjgl.opengl.GL11.GL_SCISSOR_TEST;
import static org.lwjgl.opengl.GL11.GL_TRIANGLE_STRIP;
import static org.lwjgl.opengl.GL11.glBegin;
import static org.lwjgl.opengl.GL11.glDisable;
import static org.lwjgl.opengl.GL11.glEnable;
import static org.lwjgl.opengl.GL11.glEnd;
import static org.lwjgl.opengl.GL11.glGetFloat;
import static org.lwjgl.opengl.GL11.glScissor;
import static org.lwjgl.opengl.GL11.glTexCoord2d;
import static org.lwjgl.opengl.GL11.glVertex3d;

/**
 * Simple drawing class
 */
public final class SimpleDrawer {

    private static double zLevel = 0;

    /** get mouse position */
    public static V3 getMousePos() {
        ScaledResolution resolution = Enginex.getClientApi().resolution();
        int scaleFactor = resolution.getScaleFactor();
        // Mouse reports physical pixels with y counted from the bottom. Dividing by the scale
        // factor and subtracting from the scaled height gives GUI units with y counted downward.
        // For example, scale 2, scaled height 240 and a raw y of 100 give 240 - 100 / 2 = 190.
        double x = Mouse.getX() / (double) scaleFactor;
        double y = (resolution.getScaledHeight() - Mouse.getY() / (double) scaleFactor);
        return new V3(x, y, 0);
    }

    /** get translation of the current modelview matrix */
    public static V3 getRenderPos() {
        // glGetFloat needs a direct buffer in native byte order that holds 16 floats, at 4 bytes
        // each.
        FloatBuffer buf = ByteBuffer.allocateDirect(4 * 16).order(ByteOrder.nativeOrder()).asFloatBuffer();
        glGetFloat(GL_MODELVIEW_MATRIX, buf);
        Matrix4f mat = new Matrix4f();
        mat.load(buf);
        // GL returns the matrix column by column, and load reads it in that order, so m30, m31 and
        // m32 are the translation column.
        return new V3(mat.m30, mat.m31, mat.m32);
    }

    /** draw color rectangle */
    public static void drawRect(double leftX, double leftY, double rightX, double rightY, Color color, boolean twoSideRender) {
        // The other overload draws with whatever GL color is current, so the color must be applied
        // first.
        color.apply();
        SimpleDrawer.drawRect(leftX, leftY, rightX, rightY, twoSideRender);
    }

    /** draw rectangle with the current color */
    public static void drawRect(double leftX, double leftY, double rightX, double rightY, boolean twoSideRender) {
        Tessellator tessellator = Enginex.getClientApi().tessellator();
        BufferBuilder buffer = tessellator.getBufferBuilder();
        // Texturing is turned off so the quad is filled with the plain current color. It is turned
        // back on at the end whatever its earlier state was.
        GlStateManager.disableTexture2D();
        buffer.begin(GL_QUADS, DefaultVertexFormats.POSITION);
        buffer.pos(leftX, rightY, 0).endVertex();
        buffer.pos(rightX, rightY, 0).endVertex();
        buffer.pos(rightX, leftY, 0).endVertex();
        buffer.pos(leftX, leftY, 0).endVertex();
        // The second quad repeats the same corners in reverse order, so one of the two faces
        // survives back-face culling from either side.
        if (twoSideRender) {
            buffer.pos(rightX, rightY, 0).endVertex();
            buffer.pos(leftX, rightY, 0).endVertex();
            buffer.pos(leftX, leftY, 0).endVertex();
            buffer.pos(rightX, leftY, 0).endVertex();
        }
        tessellator.draw();
        GlStateManager.enableTexture2D();
    }

    /** draw carved rectangle */
    public static void drawCarvedRect(double centralLeftX, double centralLeftY, double centralRightX, double centralRightY, double carved, boolean twoSideRender, boolean[] carvedEnable, Color color) {
        double verticalLength = centralRightY - centralLeftY;
        double horizontalLength = centralRightX - centralLeftX;
        // This return comes before any GL state is touched, so there is nothing to restore on this
        // path.
        if (horizontalLength <= 0.0 || verticalLength <= 0.0) return;
        Tessellator tessellator = Enginex.getClientApi().tessellator();
        BufferBuilder buffer = tessellator.getBufferBuilder();
        color.apply();
        GlStateManager.disableTexture2D();
        // Here two-sided drawing turns culling off for the draw instead of emitting a mirrored
        // copy of the geometry.
        if (twoSideRender) GlStateManager.disableCull();

        // The centre is taken before the corner adjustments below, so the fan still turns around
        // the middle of the original box.
        double centralXPixel = centralLeftX + horizontalLength / 2.0;
        double centralYPixel = centralLeftY + verticalLength / 2.0;

        // Indexes 0 and 1 are the top corners. If the box is too narrow for their notches, both
        // are dropped and the top edge moves down by carved. For example, width 10 and carved 6
        // with both corners set gives 10 < 12, so the top edge drops 6. This changes the caller's
        // array.
        if ((carvedEnable[1] && carvedEnable[0] && horizontalLength < carved * 2d) || ((carvedEnable[1] || carvedEnable[0]) && horizontalLength < carved)) {
            carvedEnable[1] = false;
            carvedEnable[0] = false;
            centralLeftY += carved;
        }
        if ((carvedEnable[2] && carvedEnable[3] && horizontalLength < carved * 2d) || ((carvedEnable[2] || carvedEnable[3]) && horizontalLength < carved)) {
            carvedEnable[2] = false;
            carvedEnable[3] = false;
            centralRightY -= carved;
        }

        // With no notches left, the shape is a plain quad.
        if (!carvedEnable[0] && !carvedEnable[1] && !carvedEnable[2] && !carvedEnable[3]) {
            buffer.begin(GL_QUADS, DefaultVertexFormats.POSITION);
            buffer.pos(centralLeftX, centralRightY, 0).endVertex();
            buffer.pos(centralRightX, centralRightY, 0).endVertex();
            buffer.pos(centralRightX, centralLeftY, 0).endVertex();
            buffer.pos(centralLeftX, centralLeftY, 0).endVertex();
        } else {

            // Each perimeter point alternates with the centre. The triangles made of centre,
            // point, centre have zero area, so the strip fills like a fan around the centre.
            buffer.begin(GL_TRIANGLE_STRIP, DefaultVertexFormats.POSITION);

            // left bottom
            if (carvedEnable[3]) {
                // A notch is a square cut of side carved: the outline walks in to the inner point
                // (x + carved, y - carved) and back out to the edge.
                buffer.pos(centralLeftX + carved, centralRightY, 0).endVertex();
                buffer.pos(centralXPixel, centralYPixel, 0).endVertex();
                buffer.pos(centralLeftX + carved, centralRightY - carved, 0).endVertex();
                buffer.pos(centralXPixel, centralYPixel, 0).endVertex();
                buffer.pos(centralLeftX, centralRightY - carved, 0).endVertex();
            } else {
                buffer.pos(centralLeftX, centralRightY, 0).endVertex();
            }
            buffer.pos(centralXPixel, centralYPixel, 0).endVertex();

            // left top
            if (carvedEnable[0]) {
                buffer.pos(centralLeftX, centralLeftY + carved, 0).endVertex();
                buffer.pos(centralXPixel, centralYPixel, 0).endVertex();
                buffer.pos(centralLeftX + carved, centralLeftY + carved, 0).endVertex();
                buffer.pos(centralXPixel, centralYPixel, 0).endVertex();
                buffer.pos(centralLeftX + carved, centralLeftY, 0).endVertex();
            } else {
                buffer.pos(centralLeftX, centralLeftY, 0).endVertex();
            }
            buffer.pos(centralXPixel, centralYPixel, 0).endVertex();

            // right top
            if (carvedEnable[1]) {
                buffer.pos(centralRightX - carved, centralLeftY, 0).endVertex();
                buffer.pos(centralXPixel, centralYPixel, 0).endVertex();
                buffer.pos(centralRightX - carved, centralLeftY + carved, 0).endVertex();
                buffer.pos(centralXPixel, centralYPixel, 0).endVertex();
                buffer.pos(centralRightX, centralLeftY + carved, 0).endVertex();
            } else {
                buffer.pos(centralRightX, centralLeftY, 0).endVertex();
            }
            buffer.pos(centralXPixel, centralYPixel, 0).endVertex();

            // right bottom
            if (carvedEnable[2]) {
                buffer.pos(centralRightX, centralRightY - carved, 0).endVertex();
                buffer.pos(centralXPixel, centralYPixel, 0).endVertex();
                buffer.pos(centralRightX - carved, centralRightY - carved, 0).endVertex();
                buffer.pos(centralXPixel, centralYPixel, 0).endVertex();
                buffer.pos(centralRightX - carved, centralRightY, 0).endVertex();
            } else {
                buffer.pos(centralRightX, centralRightY, 0).endVertex();
            }
            buffer.pos(centralXPixel, centralYPixel, 0).endVertex();

            // Repeating the first perimeter point closes the fan back to where it began.
            buffer.pos(centralLeftX + (carvedEnable[3] ? carved : 0), centralRightY, 0).endVertex();
        }
        tessellator.draw();
        // The color is left as white, so callers that later draw with the current color get white.
        Palette.WHITE.getColor().apply();
        GlStateManager.enableTexture2D();
        if (twoSideRender) GlStateManager.enableCull();
    }

    /** draw carved rectangle with outline */
    public static void drawOutlinedCarvedRect(V3 leftTop, V3 rightBottom, double carved, boolean twoSideRender, boolean[] carvedEnable, Color color, Color outline, double thickness, boolean isWorldRender) {
        double leftX = leftTop.getX();
        double leftY = leftTop.getY();
        double rightX = rightBottom.getX();
        double rightY = rightBottom.getY();

        if (isWorldRender) {
            // In world rendering, the fill is inset by the full thickness, and the outline is
            // drawn in the band around it.
            drawCarvedRect(leftX + thickness,
                    leftY + thickness,
                    rightX - thickness,
                    rightY - thickness,
                    carved, twoSideRender, carvedEnable.clone(), color);
            // blend the outline color over the fill color
            Color over = outline;
            Color base = color;
            // Both alphas include their multipliers, and the outline is composited over the fill
            // with the usual "over" rule.
            double baseAlpha = base.getA() * base.getAlphaMultiplier();
            double overAlpha = over.getA() * over.getAlphaMultiplier();
            double inverse = 1.0 - overAlpha;
            // For example, with channels on a 0 to 1 scale, a red fill at alpha 1 under a white
            // outline at alpha 0.5 gives (1, 0.5, 0.5) at alpha 1.
            outline = new Color(base.getR() * base.getBrightness() * inverse + over.getR() * over.getBrightness() * overAlpha,
                    base.getG() * base.getBrightness() * inverse + over.getG() * over.getBrightness() * overAlpha,
                    base.getB() * base.getBrightness() * inverse + over.getB() * over.getBrightness() * overAlpha,
                    baseAlpha * inverse + overAlpha);
        } else {
            // A clone is passed here, and also in the world branch, so the fill's corner collapse
            // does not touch this method's array.
            drawCarvedRect(leftX, leftY, rightX, rightY, carved, twoSideRender, carvedEnable.clone(), color);
        }

        // The same collapse rule is applied to the caller's own array, which therefore ends up
        // changed. It uses the un-inset width, so it can disagree with the fill's decision in
        // world mode.
        if ((carvedEnable[1] && carvedEnable[0] && rightX - leftX < carved * 2d) || ((carvedEnable[1] || carvedEnable[0]) && rightX - leftX < carved)) {
            carvedEnable[1] = false;
            carvedEnable[0] = false;
            leftY += carved;
        }
        if ((carvedEnable[2] && carvedEnable[3] && rightX - leftX < carved * 2d) || ((carvedEnable[2] || carvedEnable[3]) && rightX - leftX < carved)) {
            carvedEnable[2] = false;
            carvedEnable[3] = false;
            rightY -= carved;
        }

        // The size check comes after the collapse, because dropping notches moves leftY or rightY.
        if (rightX - leftX <= 0.0 || rightY - leftY <= 0.0) return;
        outline.apply();
        GlStateManager.disableTexture2D();
        GlStateManager.glLineWidth((float) thickness);
        if (twoSideRender) GlStateManager.disableCull();


        Tessellator tessellator = Enginex.getClientApi().tessellator();
        BufferBuilder buffer = tessellator.getBufferBuilder();
        // Each segment helper emits two vertices, and each pair of consecutive calls makes one
        // quad. Every corner branch keeps the total a multiple of four.
        buffer.begin(GL_QUADS, DefaultVertexFormats.POSITION);

        // With no notches and a box no more than two thicknesses across, a stroked frame would
        // cover the whole box, so a solid quad is drawn instead.
        if ((!carvedEnable[0]
                && !carvedEnable[1]
                && !carvedEnable[2]
                && !carvedEnable[3])
                && (rightX - leftX <= thickness * 2 || rightY - leftY <= thickness * 2)) {
            buffer.pos(leftX, rightY, 0).endVertex();
            buffer.pos(leftX, leftY, 0).endVertex();
            buffer.pos(rightX, leftY, 0).endVertex();
            buffer.pos(rightX, rightY, 0).endVertex();
        } else {
            // inset by half the line width
            double halfThickness = thickness / 2.0;
            // Strokes reach halfThickness to each side of the path, so after this inset their
            // outer edges land on the original bounds.
            leftX += halfThickness;
            leftY += halfThickness;
            rightX -= halfThickness;
            rightY -= halfThickness;

            // left bottom
            if (carvedEnable[3]) {
                // Each guarded block emits two complete quads, the vertical and horizontal sides
                // of the notch. Skipping it therefore leaves the quad pairing aligned.
                if (leftX + carved >= 0.0) {
                    drawVerticalLineSegment(buffer, halfThickness, leftX + carved, rightY + halfThickness, false);
                    drawVerticalLineSegment(buffer, halfThickness, leftX + carved, rightY - carved + halfThickness, true);
                    drawHorizontalLineSegment(buffer, halfThickness, leftX + carved + halfThickness, rightY - carved, false);
                    drawHorizontalLineSegment(buffer, halfThickness, leftX - halfThickness, rightY - carved, true);
                }
                // This opens the left edge's quad, which the left-top section closes.
                drawVerticalLineSegment(buffer, halfThickness, leftX, rightY - carved - halfThickness, false);
            } else {
                // Without a notch, the left edge starts halfThickness below the bottom line and
                // meets the bottom edge's band.
                drawVerticalLineSegment(buffer, halfThickness, leftX, rightY + halfThickness, false);
            }

            // left top
            if (carvedEnable[0]) {
                // This closes the left edge halfThickness below the notch.
                drawVerticalLineSegment(buffer, halfThickness, leftX, leftY + carved + halfThickness, true);
                if (leftX + carved >= 0.0) {
                    drawHorizontalLineSegment(buffer, halfThickness, leftX - halfThickness, leftY + carved, true);
                    drawHorizontalLineSegment(buffer, halfThickness, leftX + carved - halfThickness, leftY + carved, false);
                    drawVerticalLineSegment(buffer, halfThickness, leftX + carved, leftY + carved + halfThickness, false);
                    drawVerticalLineSegment(buffer, halfThickness, leftX + carved, leftY - halfThickness, true);
                }
                // This opens the top edge's quad, starting just past the top-left notch.
                drawHorizontalLineSegment(buffer, halfThickness, leftX + carved + halfThickness, leftY, true);
            } else {
                // The left edge stops at leftY + halfThickness, where the top edge's band begins,
                // so the two strokes meet without overlapping.
                drawVerticalLineSegment(buffer, halfThickness, leftX, leftY + halfThickness, true);
                drawHorizontalLineSegment(buffer, halfThickness, leftX - halfThickness, leftY, true);
            }

            // right top
            if (carvedEnable[1]) {
                // This closes the top edge just before the top-right notch.
                drawHorizontalLineSegment(buffer, halfThickness, rightX - carved - halfThickness, leftY, false);
                if (rightX - carved >= 0.0) {
                    drawVerticalLineSegment(buffer, halfThickness, rightX - carved, leftY - halfThickness, true);
                    drawVerticalLineSegment(buffer, halfThickness, rightX - carved, leftY + carved - halfThickness, false);
                    drawHorizontalLineSegment(buffer, halfThickness, rightX - carved - halfThickness, leftY + carved, true);
                    drawHorizontalLineSegment(buffer, halfThickness, rightX + halfThickness, leftY + carved, false);
                }
                // This opens the right edge's quad below the notch.
                drawVerticalLineSegment(buffer, halfThickness, rightX, leftY + carved + halfThickness, true);
            } else {
                drawHorizontalLineSegment(buffer, halfThickness, rightX - halfThickness, leftY, false);
                drawVerticalLineSegment(buffer, halfThickness, rightX, leftY - halfThickness, true);
            }

            // right bottom
            if (carvedEnable[2]) {
                // This closes the right edge above the bottom-right notch.
                drawVerticalLineSegment(buffer, halfThickness, rightX, rightY - carved - halfThickness, false);
                if (rightX - carved >= 0.0) {
                    drawHorizontalLineSegment(buffer, halfThickness, rightX + halfThickness, rightY - carved, false);
                    drawHorizontalLineSegment(buffer, halfThickness, rightX - carved + halfThickness, rightY - carved, true);
                    drawVerticalLineSegment(buffer, halfThickness, rightX - carved, rightY - carved - halfThickness, true);
                    drawVerticalLineSegment(buffer, halfThickness, rightX - carved, rightY + halfThickness, false);
                }
                // This opens the bottom edge's quad, which runs leftward from the notch.
                drawHorizontalLineSegment(buffer, halfThickness, rightX - carved - halfThickness, rightY, false);
            } else {
                drawVerticalLineSegment(buffer, halfThickness, rightX, rightY + halfThickness, false);
                drawHorizontalLineSegment(buffer, halfThickness, rightX - halfThickness, rightY, false);
            }

            // This closes the bottom edge. It stops at the bottom-left notch when that corner is
            // carved, where the first quads began.
            drawHorizontalLineSegment(buffer, halfThickness, leftX + (carvedEnable[3] ? carved : 0) + halfThickness, rightY, true);
        }
        // The line width is set back to 1 after drawing, along with the color and texture state.
        tessellator.draw();
        Palette.WHITE.getColor().apply();
        GlStateManager.enableTexture2D();
        GlStateManager.glLineWidth(1.0F);
        if (twoSideRender) GlStateManager.enableCull();
    }

    /**
     * Emits the two ends of a segment of height 2 * halfThickness centred on y. isRevert swaps their order to
     * keep a consistent winding in the quad it completes.
     */
    private static void drawHorizontalLineSegment(BufferBuilder buffer, double halfThickness, double x, double y, boolean isRevert) {
        if (isRevert) {
            // The order sets which side each end falls on, so the two calls that share a quad give
            // its corners in perimeter order.
            buffer.pos(x, y - halfThickness, 0).endVertex();
            buffer.pos(x, y + halfThickness, 0).endVertex();
        } else {
            buffer.pos(x, y + halfThickness, 0).endVertex();
            buffer.pos(x, y - halfThickness, 0).endVertex();
        }
    }

    /**
     * Emits the two ends of a segment of width 2 * halfThickness centred on x. isRevert swaps their order, as
     * in the horizontal case.
     */
    private static void drawVerticalLineSegment(BufferBuilder buffer, double halfThickness, double x, double y, boolean isRevert) {
        if (isRevert) {
            // This follows the same rule as the horizontal helper, with the ends placed left and
            // right of x.
            buffer.pos(x + halfThickness, y, 0).endVertex();
            buffer.pos(x - halfThickness, y, 0).endVertex();
        } else {
            buffer.pos(x - halfThickness, y, 0).endVertex();
            buffer.pos(x + halfThickness, y, 0).endVertex();
        }
    }

    /** draw image */
    public static void drawModalRectWithCustomSizedTexture(double x, double y, double u, double v, double width, double height, double textureWidth, double textureHeight) {
        // The reciprocals turn texel positions into 0 to 1 texture coordinates. For example, u 16,
        // width 32 and a texture width of 256 give s from 0.0625 to 0.1875.
        final double U = 1d / textureWidth;
        final double V = 1d / textureHeight;
        // Immediate mode is used here, not the tessellator. The quad spans from the origin of the
        // current matrix to (width, height), and whichever texture is bound is used.
        glBegin(GL_QUADS);
        // The vertex at y = height takes v + height, so the image is not flipped in a y-down GUI.
        glTexCoord2d(u * U, (v + height) * V);
        glVertex3d(0, height, 0);
        glTexCoord2d((u + width) * U, (v + height) * V);
        glVertex3d(width, height, 0);
        glTexCoord2d((u + width) * U, v * V);
        glVertex3d(width, 0, 0);
        glTexCoord2d(u * U, v * V);
        glVertex3d(0, 0, 0);
        glEnd();
    }

    /**
     * A stack of active scissor boxes, stored as start and end corners in scaled GUI units with
     * the render translation already added. The last entry is the innermost box.
     */
    private static ArrayList<Map.Entry<V3, V3>> scissorList = new ArrayList<>();

    /** enable space for render */
    public static void enableScissor(V3 startPosition, V3 endPosition) {
        Minecraft mc = Enginex.getMinecraft();
        ScaledResolution resolution = Enginex.getClientApi().resolution();
        int scaleFactor = resolution.getScaleFactor();
        // Only the translation is added, so boxes are given in local coordinates; any scale or
        // rotation in the matrix is not applied.
        V3 currentRenderPos = getRenderPos();
        startPosition = startPosition.clone().add(currentRenderPos);
        endPosition = endPosition.clone().add(currentRenderPos);

        // Clamping both corners into the parent box gives their intersection. A box lying wholly
        // outside collapses to the parent's edge with zero size.
        if (!scissorList.isEmpty()) {
            Map.Entry<V3, V3> entry = scissorList.get(scissorList.size() - 1);
            V3 minPos = entry.getKey();
            V3 maxPos = entry.getValue();
            startPosition.setX(Math.min(Math.max(startPosition.getX(), minPos.getX()), maxPos.getX())).setY(Math.min(Math.max(startPosition.getY(), minPos.getY()), maxPos.getY()));
            endPosition.setX(Math.min(Math.max(endPosition.getX(), minPos.getX()), maxPos.getX())).setY(Math.min(Math.max(endPosition.getY(), minPos.getY()), maxPos.getY()));
        }
        // Copies are stored because the corners are scaled in place below, and the stack must keep
        // scaled GUI units.
        scissorList.add(new AbstractMap.SimpleEntry<>(startPosition.clone(), endPosition.clone()));

        // For example, scale 2, display height 480, start (10, 20) and end (110, 70) give size
        // (200, 100) and a scaled start of (20, 40). The y becomes 480 - 100 - 40 = 340, so
        // glScissor gets (20, 340, 200, 100).
        V3 scaledSize = endPosition.clone().subtract(startPosition).multiply(scaleFactor);
        startPosition.multiply(scaleFactor);
        // glScissor measures y from the bottom of the window, so the box's top edge is flipped
        // into that frame.
        startPosition.setY((int) (mc.getDisplayHeight() - scaledSize.getY() - startPosition.getY()));
        glEnable(GL_SCISSOR_TEST);
        glScissor((int) (startPosition.getX()), (int) (startPosition.getY()), (int) scaledSize.getX(), (int) scaledSize.getY());
    }

    /** disable space for render */
    public static void disableScissor() {
        // A call with an empty stack does nothing.
        if (scissorList.isEmpty()) return;
        scissorList.remove(scissorList.size() - 1);
        if (scissorList.isEmpty()) {
            glDisable(GL_SCISSOR_TEST);
        } else {
            // The parent box becomes active again, so scissoring stays on and its rectangle is
            // reapplied.
            glEnable(GL_SCISSOR_TEST);

            Map.Entry<V3, V3> entry = scissorList.get(scissorList.size() - 1);
            V3 startPosition = entry.getKey();
            V3 endPosition = entry.getValue();

            Minecraft mc = Enginex.getMinecraft();
            ScaledResolution resolution = Enginex.getClientApi().resolution();
            int scaleFactor = resolution.getScaleFactor();
            V3 scaledSize = endPosition.clone().subtract(startPosition).multiply(scaleFactor);
            // A copy is scaled here so that the stored entry keeps GUI units for later pops.
            startPosition = startPosition.clone().multiply(scaleFactor);
            startPosition.setY((int) (mc.getDisplayHeight() - scaledSize.getY() - startPosition.getY()));
            glScissor((int) startPosition.getX(), (int) startPosition.getY(), (int) scaledSize.getX(), (int) scaledSize.getY());
        }
    }

}
