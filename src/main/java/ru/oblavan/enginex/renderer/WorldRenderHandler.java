/*
 * Singleton handler that draws world-space elements on each RenderPass event. The root context
 * rectangle is moved to the negative interpolated position of the render view entity, so children
 * placed in world coordinates end up relative to the viewer. Before each draw, every direct child
 * is switched to 3D rendering. Afterwards the block atlas texture is bound again and blending is
 * switched off.
 */
package ru.oblavan.enginex.renderer;

import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.event.render.RenderPass;
import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.resource.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.Rectangle;
import ru.oblavan.enginex.util.V3;

public final class WorldRenderHandler extends AbstractRenderHandler {

    private static WorldRenderHandler instance;
    private final Rectangle context;

    private WorldRenderHandler() {
        this.context = new Rectangle() {
            @Override
            public final V3 getAbsolutePos() {
                return new V3();
            }
        };
        // 0.0625 is 1/16. The negative signs flip the X and Y axes, and the element units shrink
        // sixteenfold in the world.
        this.context.setScale(new V3(-0.0625D, -0.0625D, 0.0625D));
    }

    public static Rectangle getContext() {
        return getOrMakeInstance().context;
    }

    public static WorldRenderHandler getOrMakeInstance() {
        if (instance == null) {
            instance = new WorldRenderHandler();
        }
        return instance;
    }

    public final void registerRenderEvent() {
        Enginex.registerEvent(RenderPass.class, (event -> this.onRender()));
    }

    @Override
    protected final void onRender() {
        super.onRender();
        V3 mousePos = SimpleDrawer.getMousePos();
        float partialTicks = Enginex.getRenderPartialTicks();
        Entity entity = Enginex.getMinecraft().getRenderViewEntity();
        // The position is interpolated between the previous and the current tick. For example,
        // prevX 10, X 11 and partialTicks 0.25 give 10.25.
        V3 pos = new V3((entity.getX() - entity.getPrevX()) * partialTicks + entity.getPrevX(),
                (entity.getY() - entity.getPrevY()) * partialTicks + entity.getPrevY(),
                (entity.getZ() - entity.getPrevZ()) * partialTicks + entity.getPrevZ());
        this.context.setPos(pos.multiply(-1.0D));
        // Children added since the last frame are flagged here too, so callers need not enable 3D
        // rendering themselves.
        for (AbstractElement element : this.context.getChilds()) {
            element.set3dRender(true);
        }
        this.context.transformAndRender(null, partialTicks, mousePos.getX(), mousePos.getY());
        // The block atlas is bound again so later drawing does not inherit whatever texture the
        // elements bound last.
        Enginex.getClientApi().renderEngine().bindTexture(ResourceLocation.of("textures/atlas/blocks.png"));
        GlStateManager.disableBlend();
        GL11.glDisable(GL11.GL_BLEND);
    }
}
