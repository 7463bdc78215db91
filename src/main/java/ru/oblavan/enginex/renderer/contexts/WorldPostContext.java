package ru.oblavan.enginex.renderer.contexts;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.Container;
import ru.oblavan.enginex.renderer.WorldRenderHandler;
import ru.oblavan.enginex.util.V3;

/**
 * Like WorldContext, and drawn right after it by the same render event: Enginex builds it after
 * WorldContext, and the handler's root draws its children in that order.
 */
public class WorldPostContext extends Container implements IContext {

    private static WorldPostContext instance;

    private WorldPostContext() {
        WorldRenderHandler.getContext().setScale(new V3(1, 1, 1)).addChild(this);
        setScale(new V3(-0.0625D, -0.0625D, 0.0625D));
    }

    /**
     * Built on the first call after a load; unload clears it, so the next load builds a fresh one.
     */
    public static WorldPostContext get() {
        if (instance == null) instance = new WorldPostContext();
        return instance;
    }

    public static void add(AbstractElement... elements) {
        get().addChild(elements);
    }

    public static void remove(AbstractElement... elements) {
        get().removeChild(elements);
    }

    @Override
    public AbstractElement set3dRender(boolean is3dRender) {
        for (AbstractElement element : getChilds()) element.set3dRender(is3dRender);
        return this;
    }

    @Override
    public boolean isWorldContext() {
        return true;
    }

    @Override
    public void unload() {
        WorldRenderHandler.getContext().removeChild(this);
        instance = null;
    }

}
