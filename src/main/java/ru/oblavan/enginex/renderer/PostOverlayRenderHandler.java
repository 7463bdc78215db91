/*
 * Singleton handler like the GUI overlay one, but driven by the post render tick event. Each event
 * runs the registered listeners, renders a transparent, half-scale root rectangle at the mouse
 * position, and switches blending off. TooltipRender hangs its tooltip panel on this root, so
 * tooltips are drawn in this pass.
 */
package ru.oblavan.enginex.renderer;

import dev.xdark.clientapi.event.render.RenderTickPost;
import dev.xdark.clientapi.opengl.GlStateManager;

import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.Rectangle;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.V3;

public final class PostOverlayRenderHandler extends AbstractRenderHandler {

    private static PostOverlayRenderHandler instance;
    private final Rectangle overlay;

    private PostOverlayRenderHandler() {
        this.overlay = new Rectangle();
        // The second setRenderLayer call overrides the first, so the root ends up on layer 200
        // rather than 1.
        this.overlay.setColor(new Color(1.0D, 1.0D, 1.0D, 0.0D))
                .setScale(new V3(0.5D, 0.5D, 0.5D))
                .setRenderLayer(1.0D)
                .setRenderLayer(200.0D);
    }

    public static Rectangle getOverlay() {
        return getOrMakeInstance().overlay;
    }

    /**
     * getOverlay also goes through here, so any use of the overlay creates the handler. The event
     * hook is only added once registerRenderEvent has been called.
     */
    public static PostOverlayRenderHandler getOrMakeInstance() {
        if (instance == null) {
            instance = new PostOverlayRenderHandler();
        }
        return instance;
    }

    public final void registerRenderEvent() {
        RenderTickPost.BUS.register(Enginex.getListener(), event -> {
            this.onRender();
        }, 1);
    }

    @Override
    protected final void onRender() {
        super.onRender();
        V3 mousePos = SimpleDrawer.getMousePos();
        this.overlay.transformAndRender(null, Enginex.getPartialTicks(), mousePos.getX(), mousePos.getY());
        GlStateManager.disableBlend();
        GL11.glDisable(GL11.GL_BLEND);
    }
}
