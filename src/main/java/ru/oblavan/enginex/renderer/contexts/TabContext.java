package ru.oblavan.enginex.renderer.contexts;

import org.lwjgl.input.Keyboard;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.renderer.OverlayRenderHandler;

/**
 * A HUD root shown only while Tab is held. It is drawn with the Overlay, in doubled GUI units;
 * the Overlay's render event draws it.
 */
public class TabContext extends AbstractContext {

    private TabContext() {
        super(OverlayRenderHandler.getOverlay());
        setEnabled(false);
        onPreTick(element -> setEnabled(Keyboard.isKeyDown(Keyboard.KEY_TAB)));
    }

    public static TabContext get() {
        return get(TabContext.class, TabContext::new);
    }

    public static void add(AbstractElement... elements) {
        get().addChild(elements);
    }

}
