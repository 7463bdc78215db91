package ru.oblavan.enginex.renderer.contexts;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.Container;
import ru.oblavan.enginex.renderer.OverlayRenderHandler;

/**
 * The HUD root. It is drawn in every GuiOverlayRender as a child of the OverlayRenderHandler's
 * half-scale root, so its children use doubled GUI units; Enginex sizes it to match.
 */
public class Overlay extends Container implements IContext {

    private static Overlay instance;

    private Overlay() {
        OverlayRenderHandler.getOverlay().addChild(this);
        // Registered once per load, on the listener of that load.
        OverlayRenderHandler.getOrMakeInstance().registerRenderEvent();
    }

    /**
     * Built on the first call after a load; unload clears it, so the next load builds a fresh one.
     */
    public static Overlay get() {
        if (instance == null) instance = new Overlay();
        return instance;
    }

    public static void add(AbstractElement... elements) {
        get().addChild(elements);
    }

    public static void remove(AbstractElement... elements) {
        get().removeChild(elements);
    }

    @Override
    public void unload() {
        OverlayRenderHandler.getOverlay().removeChild(this);
        instance = null;
    }

}
