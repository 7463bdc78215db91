/*
 * Fills the screen with black that fades out after F3 and A are held together, but only while a
 * server message has enabled this. The tick handler sets alpha to 1 and chains a 0.2 wait with a
 * 0.3 fade on the rect. The render handler draws the black overlay until alpha reaches 0.
 */
package ru.oblavan.wada;

import dev.xdark.clientapi.event.lifecycle.GameTickPre;
import dev.xdark.clientapi.event.render.RenderTickPost;
import dev.xdark.clientapi.opengl.GlStateManager;

import java.util.function.BiConsumer;

import org.lwjgl.input.Keyboard;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.Rectangle;
import ru.oblavan.enginex.renderer.SimpleDrawer;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.V3;

public class ChunksReloadBrightness extends AbstractModule {

    private final Rectangle rect = new Rectangle();
    private boolean isEnabled;
    private double alpha;

    public ChunksReloadBrightness() {
        // The rect is added to the overlay and used as the element the animations are attached to.
        Overlay.add(rect);

        Enginex.registerEvent(GameTickPre.class, event -> {
            // Alpha resets to 1 on every tick both A and F3 are held.
            if (isEnabled && Keyboard.isKeyDown(Keyboard.KEY_A) && Keyboard.isKeyDown(Keyboard.KEY_F3)) {
                alpha = 1.0;
                BiConsumer<AbstractElement, Double> waiter = (element, progress) -> {};
                // During the second animation, alpha = 1 - progress, so progress 0.5 gives half
                // opacity and progress 1 gives 0, which stops drawing.
                Animation.play(rect, "wait", 0.2, waiter).playAfter(rect, "play", 0.3,
                        (element, progress) -> alpha = 1 - progress);
            }
        });

        Enginex.registerEvent(RenderTickPost.class, event -> {
            // alpha starts at its default of 0, so nothing is drawn before the first trigger.
            if (alpha <= 0) return;
            V3 size = Overlay.get().getSize();
            // Blending is switched on here, as the post-overlay drawn before leaves it off.
            GlStateManager.enableBlend();
            Palette.BLACK.alpha(alpha).apply();
            SimpleDrawer.drawRect(0, 0, size.getX(), size.getY(), false);
        });
    }

    @Override
    public final void unload() {
    }

    public final void setEnabled(ModTransfer data) {
        // Disabling only stops new triggers, because the render handler does not check isEnabled
        // and a fade already running carries on.
        isEnabled = data.readBoolean();
    }
}
