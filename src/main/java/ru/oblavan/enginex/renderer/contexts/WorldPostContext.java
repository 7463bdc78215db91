package ru.oblavan.enginex.renderer.contexts;

import ru.oblavan.enginex.element.AbstractElement;

/**
 * Like WorldContext, and drawn right after it by the same render event: Enginex builds it after
 * WorldContext, and the handler's root draws its children in that order.
 */
public class WorldPostContext extends WorldContext {

    private WorldPostContext() {
    }

    public static WorldPostContext get() {
        return get(WorldPostContext.class, WorldPostContext::new);
    }

    public static void add(AbstractElement... elements) {
        get().addChild(elements);
    }

    public static void remove(AbstractElement... elements) {
        get().removeChild(elements);
    }

}
