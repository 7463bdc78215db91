package ru.oblavan.enginex.renderer.contexts;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.Container;
import ru.oblavan.enginex.renderer.PostOverlayRenderHandler;

/**
 * A root shown only while a game screen is open. It is drawn with the PostOverlay, after the
 * frame and in doubled GUI units; the PostOverlay's render event draws it.
 */
public class InventoryContext extends Container implements IContext {

    private static InventoryContext instance;

    private InventoryContext() {
        PostOverlayRenderHandler.getOverlay().addChild(this);
        setEnabled(false);
        onPreTick(element -> setEnabled(Enginex.getScreen() != null));
    }

    /**
     * Built on the first call after a load; unload clears it, so the next load builds a fresh one.
     */
    public static InventoryContext get() {
        if (instance == null) instance = new InventoryContext();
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
        PostOverlayRenderHandler.getOverlay().removeChild(this);
        instance = null;
    }

}
