package ru.oblavan.enginex.renderer.contexts;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.renderer.PostOverlayRenderHandler;

/**
 * A root shown only while a game screen is open. It is drawn with the PostOverlay, after the
 * frame and in doubled GUI units; the PostOverlay's render event draws it.
 */
public class InventoryContext extends AbstractContext {

    private InventoryContext() {
        super(PostOverlayRenderHandler.getOverlay());
        setEnabled(false);
        onPreTick(element -> setEnabled(Enginex.getScreen() != null));
    }

    public static InventoryContext get() {
        return get(InventoryContext.class, InventoryContext::new);
    }

    public static void add(AbstractElement... elements) {
        get().addChild(elements);
    }

}
