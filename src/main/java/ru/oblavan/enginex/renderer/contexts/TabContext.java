package ru.oblavan.enginex.renderer.contexts;

import org.lwjgl.input.Keyboard;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.Container;
import ru.oblavan.enginex.renderer.OverlayRenderHandler;

/**
 * A HUD root shown only while Tab is held. It is drawn with the Overlay, in doubled GUI units;
 * the Overlay's render event draws it.
 */
public class TabContext extends Container implements IContext {

    private static TabContext instance;

    private TabContext() {
        OverlayRenderHandler.getOverlay().addChild(this);
        setEnabled(false);
        onPreTick(element -> setEnabled(Keyboard.isKeyDown(Keyboard.KEY_TAB)));
    }

    /**
     * Built on the first call after a load; unload clears it, so the next load builds a fresh one.
     */
    public static TabContext get() {
        if (instance == null) instance = new TabContext();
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
