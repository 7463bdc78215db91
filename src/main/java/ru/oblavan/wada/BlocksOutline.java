/*
 * Draws coloured wireframe boxes around chosen blocks on every render pass, with depth testing
 * off, so the outlines show through other geometry. ModTransfer messages change the set of
 * outlined blocks through add, remove and removeAll. The render handler, registered in the
 * constructor, reads that set and draws each block's current bounding box, offset into world
 * coordinates. It shifts the GL matrix by the negated, interpolated view-entity position so the
 * world coordinates line up with the camera, and it pops that matrix at the end.
 */
package ru.oblavan.wada;

import dev.xdark.clientapi.block.state.BlockState;
import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.event.render.RenderPass;
import dev.xdark.clientapi.math.AxisAlignedBB;
import dev.xdark.clientapi.math.BlockPos;
import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.render.BufferBuilder;
import dev.xdark.clientapi.render.DefaultVertexFormats;
import dev.xdark.clientapi.render.Tessellator;
import dev.xdark.clientapi.world.World;

import java.util.HashMap;

import org.lwjgl.opengl.GL11;

import lombok.Getter;
import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.V3;

public class BlocksOutline extends AbstractModule {

    /**
     * The map is keyed by block position, so each block has at most one outline, and adding the
     * same position again replaces its colour.
     */
    private final HashMap<BlockPos, OutlineData> outlineDataMap = new HashMap<>();

    public BlocksOutline() {
        Enginex.registerEvent(RenderPass.class, event -> {
            double partialTicks = Enginex.getRenderPartialTicks();
            Entity entity = Enginex.getMinecraft().getRenderViewEntity();
            // Interpolates between the previous and current tick positions so the outline does not
            // jitter between ticks. For example, prev 10, current 11 and partialTicks 0.25 give
            // 10.25.
            V3 pos = new V3(
                    (entity.getX() - entity.getPrevX()) * partialTicks + entity.getPrevX(),
                    (entity.getY() - entity.getPrevY()) * partialTicks + entity.getPrevY(),
                    (entity.getZ() - entity.getPrevZ()) * partialTicks + entity.getPrevZ()
            );
            // Negating the camera position and translating by it lets the vertices below be given
            // in plain world coordinates.
            pos.multiply(-1);

            GlStateManager.pushMatrix();
            GlStateManager.translate(pos.getX(), pos.getY(), pos.getZ());
            // With the depth test off and depth writes masked, the lines draw over blocks in front
            // of them and leave the depth buffer unchanged for later rendering.
            GlStateManager.disableDepth();
            GlStateManager.depthMask(false);
            GlStateManager.disableTexture2D();
            GlStateManager.disableLighting();
            GlStateManager.disableCull();
            GlStateManager.disableBlend();

            World world = Enginex.getWorld();

            for (OutlineData outlineData : outlineDataMap.values()) {
                BlockPos blockPos = outlineData.getBlockPos();
                // The block state is looked up on every frame, so the outline follows the block's
                // current shape rather than a shape saved when it was added.
                BlockState blockState = world.getBlockState(blockPos.getX(), blockPos.getY(), blockPos.getZ());
                AxisAlignedBB axisAlignedBB = blockState
                        .getBoundingBox(world, blockPos.getX(), blockPos.getY(), blockPos.getZ());
                // The bounding box comes back relative to the block, so it is offset by the block
                // coordinates. A full block at (5, 64, -3) ends up spanning from (5, 64, -3) to
                // (6, 65, -2).
                AxisAlignedBB bb = axisAlignedBB.offset(blockPos.getX(), blockPos.getY(), blockPos.getZ());

                // The colour is set in GL state before drawing because the POSITION vertex format
                // has no colour of its own.
                outlineData.getColor().apply();

                //Draw wireframe
                Tessellator tessellator = Enginex.getClientApi().tessellator();
                // One buffer is reused for three batches, and each begin must be closed by
                // tessellator.draw() before the next begin.
                BufferBuilder bufferBuilder = tessellator.getBufferBuilder();
                // A line strip; five vertices close the bottom rectangle by returning to the first
                // corner.
                bufferBuilder.begin(GL11.GL_LINE_STRIP, DefaultVertexFormats.POSITION);
                bufferBuilder.pos(bb.getMinX(), bb.getMinY(), bb.getMinZ()).endVertex();
                bufferBuilder.pos(bb.getMaxX(), bb.getMinY(), bb.getMinZ()).endVertex();
                bufferBuilder.pos(bb.getMaxX(), bb.getMinY(), bb.getMaxZ()).endVertex();
                bufferBuilder.pos(bb.getMinX(), bb.getMinY(), bb.getMaxZ()).endVertex();
                bufferBuilder.pos(bb.getMinX(), bb.getMinY(), bb.getMinZ()).endVertex();
                tessellator.draw();
                bufferBuilder.begin(GL11.GL_LINE_STRIP, DefaultVertexFormats.POSITION);
                // The top rectangle uses the same five-vertex loop as the bottom one, at maxY.
                bufferBuilder.pos(bb.getMinX(), bb.getMaxY(), bb.getMinZ()).endVertex();
                bufferBuilder.pos(bb.getMaxX(), bb.getMaxY(), bb.getMinZ()).endVertex();
                bufferBuilder.pos(bb.getMaxX(), bb.getMaxY(), bb.getMaxZ()).endVertex();
                bufferBuilder.pos(bb.getMinX(), bb.getMaxY(), bb.getMaxZ()).endVertex();
                bufferBuilder.pos(bb.getMinX(), bb.getMaxY(), bb.getMinZ()).endVertex();
                tessellator.draw();
                // Separate lines, one per vertex pair, giving the four vertical edges.
                bufferBuilder.begin(GL11.GL_LINES, DefaultVertexFormats.POSITION);
                // The pairs go round the corners (minX,minZ), (maxX,minZ), (maxX,maxZ),
                // (minX,maxZ), each joining the bottom to the top.
                bufferBuilder.pos(bb.getMinX(), bb.getMinY(), bb.getMinZ()).endVertex();
                bufferBuilder.pos(bb.getMinX(), bb.getMaxY(), bb.getMinZ()).endVertex();
                bufferBuilder.pos(bb.getMaxX(), bb.getMinY(), bb.getMinZ()).endVertex();
                bufferBuilder.pos(bb.getMaxX(), bb.getMaxY(), bb.getMinZ()).endVertex();
                bufferBuilder.pos(bb.getMaxX(), bb.getMinY(), bb.getMaxZ()).endVertex();
                bufferBuilder.pos(bb.getMaxX(), bb.getMaxY(), bb.getMaxZ()).endVertex();
                bufferBuilder.pos(bb.getMinX(), bb.getMinY(), bb.getMaxZ()).endVertex();
                bufferBuilder.pos(bb.getMinX(), bb.getMaxY(), bb.getMaxZ()).endVertex();
                tessellator.draw();
            }

            GlStateManager.enableTexture2D();
            GlStateManager.enableCull();
            GlStateManager.enableBlend();
            GlStateManager.depthMask(true);
            GlStateManager.enableDepth();
            // Popping the matrix pushed before drawing keeps the camera translation from affecting
            // later rendering.
            GlStateManager.popMatrix();
        });
    }

    @Override
    public final void unload() {
    }

    /**
     * Reads x, y and z, then a packed colour int; this order must match the sender.
     */
    public final void add(ModTransfer data) {
        int x = data.readInt();
        int y = data.readInt();
        int z = data.readInt();
        Color color = new Color(data.readInt());
        BlockPos pos = BlockPos.of(x, y, z);
        outlineDataMap.put(pos, new OutlineData(pos, color));
    }

    public final void remove(ModTransfer data) {
        int x = data.readInt();
        int y = data.readInt();
        int z = data.readInt();
        BlockPos pos = BlockPos.of(x, y, z);
        // Only the coordinates are read; a position that was never added leaves the map unchanged.
        outlineDataMap.remove(pos);
    }

    public final void removeAll() {
        outlineDataMap.clear();
    }

    /**
     * Lombok generates getBlockPos and getColor, which the render loop uses.
     */
    @Getter
    public static final class OutlineData {
        private final BlockPos blockPos;
        private Color color;

        public OutlineData(BlockPos blockPos, Color color) {
            this.blockPos = blockPos;
            this.color = color;
        }
    }
}
