/*
 * Renders a 32 by 32 ground decal from a texture at a fixed position, on an entity, or on the
 * local player. The position constructor sets size and texture, and the player and entity
 * constructors delegate to it and add tick and pre-transform hooks. Those hooks track the target,
 * switch visibility and drop the decal to the ground through updateYPos. render draws one flat
 * quad, or one quad per drawn texture pixel with corner heights from AuraManager's animation
 * tables. Nothing is drawn until the texture loader has filled in the render pixels.
 */
package ru.oblavan.wada.aura;

import dev.xdark.clientapi.block.Block;
import dev.xdark.clientapi.block.Blocks;
import dev.xdark.clientapi.block.state.BlockState;
import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.entity.EntityPlayer;
import dev.xdark.clientapi.math.AxisAlignedBB;
import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.potion.Potion;
import dev.xdark.clientapi.render.BufferBuilder;
import dev.xdark.clientapi.render.DefaultVertexFormats;
import dev.xdark.clientapi.render.Tessellator;
import dev.xdark.clientapi.resource.ResourceLocation;
import dev.xdark.clientapi.world.World;

import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.util.V3;

public final class Aura extends AbstractElement {

    private final AuraManager auraManager;
    private final TextureData textureData;
    private final AuraAnimation animation;
    /**
     * When true, updateYPos leaves the height unchanged.
     */
    private final boolean bindOnlyToPlayer;

    public Aura(AuraManager auraManager, String texture, String textureHash, AuraAnimation animation,
                boolean bindOnlyToPlayer, boolean hideOnFirstPersonView) {
        // Starts at zero; both hooks overwrite the position from V3.playerPos.
        this(auraManager, texture, textureHash, animation, new V3(), bindOnlyToPlayer);

        // potion id 14: invisibility
        Potion potion = Enginex.getClientApi().potionRegistry().getPotion(14);

        onPreTick(element -> {
            pos.set(V3.playerPos.clone());

            // The decal is hidden in first person when the flag is set, or in spectator mode, and
            // the potion check overrides both.
            boolean visible = true;
            if (hideOnFirstPersonView) visible = Enginex.getGameSettings().getThirdPersonView() != 0;
            if (visible) visible = !Enginex.getPlayer().isSpectator();
            if (Enginex.getPlayer().isPotionActive(potion)) visible = false;
            setEnabled(visible);
        });

        onPreTransform(element -> {
            // Repeated before each transform so the position, ground snap and visibility are also
            // current between ticks; only this hook snaps to the ground.
            pos.set(V3.playerPos.clone());
            updateYPos();

            boolean visible = true;
            if (hideOnFirstPersonView) visible = Enginex.getGameSettings().getThirdPersonView() != 0;
            if (visible) visible = !Enginex.getPlayer().isSpectator();
            if (Enginex.getPlayer().isPotionActive(potion)) visible = false;

            setEnabled(visible);
        });
    }

    public Aura(AuraManager auraManager, String texture, String textureHash, AuraAnimation animation,
                int entityId, boolean bindOnlyToPlayer) {
        this(auraManager, texture, textureHash, animation, new V3(), bindOnlyToPlayer);

        onPreTick(element -> {
            Entity entity = Enginex.getWorld().getEntity(entityId);
            setEnabled(entity != null);
            // A missing entity disables the aura, and the entity used afterwards is its rendering
            // entity.
            if (entity == null) return;
            entity = entity.getRenderingEntity();

            pos.set(entity.getX(), entity.getY(), entity.getZ());

            if (entity instanceof EntityPlayer) {
                EntityPlayer player = (EntityPlayer) entity;
                setEnabled(!player.isSpectator());
            }

            if (entity.isInvisibleToPlayer(Enginex.getPlayer())) {
                setEnabled(false);
                // An invisible entity is disabled and its aura moved to the origin.
                pos.set(0, 0, 0);
            }
        });

        onPreTransform(element -> {
            // Any exception is swallowed, so a failed frame keeps the previous position.
            try {
                Entity entity = Enginex.getWorld().getEntity(entityId);
                if (entity == null) return;
                entity = entity.getRenderingEntity();

                double partialTicks = Enginex.getRenderPartialTicks();
                // Interpolates the entity between its last and current tick positions by render
                // partial ticks.
                V3 pos = new V3(entity.getLastX() + (entity.getX() - entity.getLastX()) * partialTicks,
                        entity.getLastY() + (entity.getY() - entity.getLastY()) * partialTicks,
                        entity.getLastZ() + (entity.getZ() - entity.getLastZ()) * partialTicks);

                if (entity.isInvisibleToPlayer(Enginex.getPlayer())) {
                    // Only moved here; the tick hook is what disables it.
                    pos.set(0, 0, 0);
                }

                setPos(pos);
                updateYPos();
            } catch (Exception ignored) {
            }
        });
    }

    public Aura(AuraManager auraManager, String texture, String textureHash, AuraAnimation animation, V3 pos,
                boolean bindOnlyToPlayer) {
        this.auraManager = auraManager;
        this.animation = animation;
        this.bindOnlyToPlayer = bindOnlyToPlayer;

        setPos(pos);
        // 32 by 1 by 32 matches the 32 by 32 pixel grid render walks over.
        setSize(new V3(32, 1, 32));
        setScale(new V3(0.85, 1, 0.85));
        setRenderSize(new V3(32, 1, 32));
        setOrigin(new V3(0.5, 0.5, 0.5));

        // Texture data is shared per hash through the manager and may still be loading.
        textureData = auraManager.loadTextureData(texture, textureHash);
    }

    /**
     * Scans down from the floored Y to the first non-air block and rests on its bounding box top.
     * For example, Y 65.7 over stone at 64 gives 64 + 1 = 65, so the final Y is 64.98. Water and
     * lava keep the original Y.
     */
    private void updateYPos() {
        if (bindOnlyToPlayer) return;

        World world = Enginex.getWorld();

        int x = (int) Math.floor(pos.getX());
        double y = Math.floor(pos.getY());
        int z = (int) Math.floor(pos.getZ());

        while (y > 0) {
            BlockState blockState = world.getBlockState(x, y, z);
            Block block = blockState.getBlock();
            if (block == Blocks.AIR) {
                y--;
                continue;
            }

            if (block == Blocks.WATER || block == Blocks.FLOWING_WATER || block == Blocks.LAVA) {
                y = pos.getY();
            } else {
                AxisAlignedBB boundingBox = block.getBoundingBox(blockState, world, x, (int) y, z);
                y += boundingBox.getMaxY();
            }

            break;
        }

        double dif = pos.getY() - y;

        // More than 5 above the found surface, or over 0.2 below it, keeps the original Y; this
        // also covers a scan that reaches 0.
        if (dif > 5 || dif < -0.2d) y = pos.getY();

        pos.setY(y).add(0, -0.02, 0);
    }

    @Override
    public void render(double partialTicks, double mouseX, double mouseY) {
        // Drawing waits until the async loader has set the render pixels.
        if (textureData == null || textureData.getRenderPixels() == null) return;

        // Flat drawing is used for NONE or when the manager holds more than 40 auras.
        boolean simpleRender = animation == AuraAnimation.NONE || auraManager.isSimpleRender();

        if (simpleRender) {
            GlStateManager.disableCull();
            GlStateManager.color(1, 1, 1, 1);

            Enginex.getClientApi().renderEngine().bindTexture(ResourceLocation.of(textureData.getResourcePath()));

            Tessellator tessellator = Enginex.getClientApi().tessellator();
            BufferBuilder buffer = tessellator.getBufferBuilder();

            // One quad spanning the full size with the whole texture.
            buffer.begin(GL11.GL_QUADS, DefaultVertexFormats.POSITION_TEX);
            buffer.pos(0.0, 0, 0.0).tex(0, 0).endVertex();
            buffer.pos(size.getX(), 0, 0.0).tex(1, 0).endVertex();
            buffer.pos(size.getX(), 0, size.getZ()).tex(1, 1).endVertex();
            buffer.pos(0, 0, size.getZ()).tex(0, 1).endVertex();

            tessellator.draw();
        } else {
            GlStateManager.disableCull();
            GlStateManager.color(1, 1, 1, 1);

            Double[][] animationHeights = auraManager.getAnimationHeights(animation);
            boolean[] renderPixels = textureData.getRenderPixels();

            Enginex.getClientApi().renderEngine().bindTexture(ResourceLocation.of(textureData.getResourcePath()));

            Tessellator tessellator = Enginex.getClientApi().tessellator();
            BufferBuilder bufferBuilder = tessellator.getBufferBuilder();
            bufferBuilder.begin(GL11.GL_QUADS, DefaultVertexFormats.POSITION_TEX);

            for (int i = 0; i < 32; i++) {
                for (int j = 0; j < 32; j++) {
                    // i + (j << 5) is i + j * 32, so i is the image column and j the row of a
                    // 32-wide image.
                    if (!renderPixels[i + (j << 5)]) continue;
                    // Height tables are 33 by 33, so the [i + 1][j + 1] corners fit, and 0.03125
                    // is one texel, 1/32.
                    bufferBuilder.pos(i, animationHeights[i][j], j)
                            .tex(i * 0.03125, j * 0.03125)
                            .endVertex();

                    bufferBuilder.pos(i + 1, animationHeights[i + 1][j], j)
                            .tex(i * 0.03125 + 0.03125, j * 0.03125)
                            .endVertex();

                    bufferBuilder.pos(i + 1, animationHeights[i + 1][j + 1], j + 1)
                            .tex(i * 0.03125 + 0.03125, j * 0.03125 + 0.03125)
                            .endVertex();

                    bufferBuilder.pos(i, animationHeights[i][j + 1], j + 1)
                            .tex(i * 0.03125, j * 0.03125 + 0.03125)
                            .endVertex();
                }
            }

            tessellator.draw();
        }

        // Culling is restored after either branch.
        GlStateManager.enableCull();
    }

}
