/*
 * Singleton handler for the GUI overlay. Calling registerRenderEvent hooks the GUI overlay render
 * event. Each event then runs the registered listeners, renders the root overlay rectangle at the
 * mouse position, and switches blending off. Elements appear on the overlay by being added as
 * children of the rectangle that getOverlay returns.
 */
package ru.oblavan.enginex.renderer;

import dev.xdark.clientapi.event.render.GuiOverlayRender;
import dev.xdark.clientapi.opengl.GlStateManager;

import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.Rectangle;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.V3;

public final class OverlayRenderHandler extends AbstractRenderHandler {

    private static OverlayRenderHandler instance;
    private final Rectangle overlay;

    private OverlayRenderHandler() {
        this.overlay = new Rectangle();
        // The root is fully transparent (alpha 0) and half scale, so it draws no visible
        // background of its own beneath its children.
        this.overlay
                .setColor(new Color(1.0D, 1.0D, 1.0D, 0.0D))
                .setScale(new V3(0.5D, 0.5D, 0.5D))
                .setRenderLayer(1.0D);
    }

    public static Rectangle getOverlay() {
        return getOrMakeInstance().overlay;
    }

    public static OverlayRenderHandler getOrMakeInstance() {
        if (instance == null) {
            instance = new OverlayRenderHandler();
        }
        return instance;
    }

    public final void registerRenderEvent() {
        GuiOverlayRender.BUS.register(Enginex.getListener(), event -> {
            this.onRender();
        }, 1);
    }

    @Override
    protected final void onRender() {
        super.onRender();
        V3 mousePos = SimpleDrawer.getMousePos();
        this.overlay.transformAndRender(null, Enginex.getPartialTicks(), mousePos.getX(), mousePos.getY());
        // Blending is turned off both in GlStateManager's tracked state and directly in GL, so
        // whatever draws next starts without blend.
        GlStateManager.disableBlend();
        GL11.glDisable(GL11.GL_BLEND);
    }
}
