/*
 * Replaces the default name tag while enabled: it cancels NameTemplateRender and draws the
 * localized, possibly multi-line name itself, turned toward the camera, over a translucent box
 * with notched corners. enable sets the enabled flag and reads seeThroughWalls from a ModTransfer,
 * and disable returns to the default tag. When seeThroughWalls is set and the entity is not
 * sneaking, the box and a first text pass are drawn with depth testing off. A second text pass
 * then runs with depth testing on. All GL state changed inside the pushed matrix is set back
 * before popMatrix.
 */
package ru.oblavan.wada.customnametag;

import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.event.render.NameTemplateRender;
import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.render.BufferBuilder;
import dev.xdark.clientapi.render.DefaultVertexFormats;
import dev.xdark.clientapi.render.FontRenderer;
import dev.xdark.clientapi.render.Tessellator;

import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.wada.AbstractModule;

public class CustomNameTag extends AbstractModule {

    private boolean enabled, seeThroughWalls;

    public CustomNameTag() {
        Enginex.registerEvent(NameTemplateRender.class, event -> {
            // Returning before the cancel lets the default tag render while disabled.
            if (!enabled) return;
            event.setCancelled(true);

            Entity renderPlayer = Enginex.getMinecraft().getRenderViewEntity();
            // The name goes through the current locale's formatMessage and is split at newlines;
            // each piece becomes one drawn row.
            String[] lines = Enginex.getClientApi().languageManager().getCurrentLocale().formatMessage(event.getName()).split("\n");
            boolean isSneaking = event.isSneaking();

            //Render
            GlStateManager.pushMatrix();
            GlStateManager.translate(event.getX(), event.getY(), event.getZ());
            GlStateManager.glNormal3f(0.0F, 1.0F, 0.0F);
            // Turning by the view entity's negative yaw and then its pitch faces the tag toward
            // the camera. In third-person front view (setting 2) it turns 180° and negates the
            // pitch.
            GlStateManager.rotate(-renderPlayer.getRotationYaw(), 0.0F, 1.0F, 0.0F);
            boolean isFrontView = Enginex.getGameSettings().getThirdPersonView() == 2;
            if (isFrontView) GlStateManager.rotate(180.0F, 0.0F, 1.0F, 0.0F);
            GlStateManager.rotate((isFrontView ? -1 : 1) * renderPlayer.getRotationPitch(), 1.0F, 0.0F, 0.0F);
            // The negative X and Y scale flips the axes so font-pixel coordinates draw upright, at
            // 0.025 per pixel.
            GlStateManager.scale(-0.025F, -0.025F, 0.025F);
            GlStateManager.disableLighting();
            // Depth writes stay off for the translucent box, so it does not hide what is drawn
            // behind it.
            GlStateManager.depthMask(false);

            // See-through drawing applies only when the entity is not sneaking.
            if (!isSneaking && seeThroughWalls) GlStateManager.disableDepth();

            GlStateManager.enableBlend();
            GlStateManager.tryBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
            // The box uses the POSITION-only format, so texturing is off until the text is drawn.
            GlStateManager.disableTexture2D();

            FontRenderer fontRenderer = Enginex.getClientApi().fontRenderer();
            int maxWidth = 0;
            for (String line : lines) {
                maxWidth = Math.max(fontRenderer.getStringWidth(line), maxWidth);
            }
            int halfWidth = maxWidth / 2;
            // Only extra lines add height: 1 line gives 0 and 3 lines give 20, matching the line
            // height of 10 used by renderNameText.
            int height = (lines.length - 1) * 10;

            // The box is black at 25% alpha.
            GlStateManager.color(0, 0, 0, 0.25f);

            // Example: two lines with the widest at 60 give halfWidth 30 and height 10, so minX
            // -34, maxX 34, minY -13, top 10, centerX 0 and centerY -1.5.
            final double minX = -halfWidth - 4;
            final double border = 2;
            final double top = 10;
            final double maxX = halfWidth + 4;
            final double minY = -3 - height;
            final double centerX = minX + (maxX - minX) / 2;
            final double centerY = minY + (top - minY) / 2;


            Tessellator tessellator = Enginex.getClientApi().tessellator();
            BufferBuilder buffer = tessellator.getBufferBuilder();
            // Outline vertices alternate with the center, so each strip triangle joins two
            // neighbouring outline points to the center. The triangles holding two center vertices
            // are degenerate, so the strip fills like a fan. The 12 outline points cut a
            // border-sized notch into each corner.
            buffer.begin(GL11.GL_TRIANGLE_STRIP, DefaultVertexFormats.POSITION);
            buffer.pos(minX + border, top, 0).endVertex();
            buffer.pos(centerX, centerY, 0).endVertex();

            buffer.pos(minX + border, 8, 0).endVertex();
            buffer.pos(centerX, centerY, 0).endVertex();

            buffer.pos(minX, 8, 0).endVertex();
            buffer.pos(centerX, centerY, 0).endVertex();

            buffer.pos(minX, minY + border, 0).endVertex();
            buffer.pos(centerX, centerY, 0).endVertex();

            buffer.pos(minX + border, minY + border, 0).endVertex();
            buffer.pos(centerX, centerY, 0).endVertex();

            buffer.pos(minX + border, minY, 0).endVertex();
            buffer.pos(centerX, centerY, 0).endVertex();

            buffer.pos(maxX - border, minY, 0).endVertex();
            buffer.pos(centerX, centerY, 0).endVertex();

            buffer.pos(maxX - border, minY + border, 0).endVertex();
            buffer.pos(centerX, centerY, 0).endVertex();

            buffer.pos(maxX, minY + border, 0).endVertex();
            buffer.pos(centerX, centerY, 0).endVertex();

            buffer.pos(maxX, 8, 0).endVertex();
            buffer.pos(centerX, centerY, 0).endVertex();

            buffer.pos(maxX - border, 8, 0).endVertex();
            buffer.pos(centerX, centerY, 0).endVertex();

            buffer.pos(maxX - border, top, 0).endVertex();
            buffer.pos(centerX, centerY, 0).endVertex();

            // Repeating the first outline point closes the shape.
            buffer.pos(minX + border, top, 0).endVertex();

            tessellator.draw();

            GlStateManager.enableTexture2D();

            // This first pass runs with depth testing off and colour 553648127, so the text shows
            // through walls; depth testing is restored right after it.
            if (!isSneaking && seeThroughWalls) {
                renderNameText(fontRenderer, lines, 10, 553648127);
                GlStateManager.enableDepth();
            }

            GlStateManager.depthMask(true);
            // The depth-tested pass uses the same colour as the see-through pass when sneaking and
            // -1 otherwise.
            renderNameText(fontRenderer, lines, 10, isSneaking ? 553648127 : -1);

            GlStateManager.enableLighting();
            GlStateManager.disableBlend();
            GlStateManager.color(1, 1, 1, 1);
            GlStateManager.popMatrix();
        });
    }

    /**
     * yOffset starts at count × lineHeight and drops by lineHeight before each row. With 3 lines
     * and height 10 the rows land at y -20, -10 and 0, the last one inside the box that ends at
     * top 10. Each row is centred by half its width.
     */
    private static void renderNameText(FontRenderer fontRenderer, String[] lines, int lineHeight, int color) {
        int yOffset = lines.length * lineHeight;
        for (String line: lines) {
            yOffset -= lineHeight;
            int textHalfSize = fontRenderer.getStringWidth(line) / 2;
            fontRenderer.drawString(line, -textHalfSize, -yOffset, color, false);
        }
    }

    @Override
    public final void unload() {
    }

    /**
     * It can be called again to change seeThroughWalls without disabling first.
     */
    public final void enable(ModTransfer data) {
        enabled = true;
        seeThroughWalls = data.readBoolean();
    }

    public final void disable() {
        enabled = false;
    }
}
