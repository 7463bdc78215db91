package ru.oblavan.enginex.renderer.contexts;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.renderer.OverlayRenderHandler;

/**
 * The HUD root. It is drawn in every GuiOverlayRender as a child of the OverlayRenderHandler's
 * half-scale root, so its children use doubled GUI units; Enginex sizes it to match.
 */
public class Overlay extends AbstractContext {

    private Overlay() {
        super(OverlayRenderHandler.getOverlay());
        // Registered once per load, on the listener of that load.
        OverlayRenderHandler.getOrMakeInstance().registerRenderEvent();
    }

    public static Overlay get() {
        return get(Overlay.class, Overlay::new);
    }

    public static void add(AbstractElement... elements) {
        get().addChild(elements);
    }

    public static void remove(AbstractElement... elements) {
        get().removeChild(elements);
    }

}
