package ru.oblavan.enginex.renderer.contexts;

import java.util.HashMap;
import java.util.function.Supplier;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.Container;

/**
 * A render context hung under the root of the render handler that draws it. There is one instance
 * a context class, built on the first get after a load; unload drops it, so the next load builds a
 * fresh one.
 */
public abstract class AbstractContext extends Container implements IContext {

    private static final HashMap<Class<?>, AbstractContext> instances = new HashMap<>();

    private final AbstractElement root;

    protected AbstractContext(AbstractElement root) {
        this.root = root;
        root.addChild(this);
    }

    protected static <T extends AbstractContext> T get(Class<T> type, Supplier<T> factory) {
        AbstractContext context = instances.get(type);
        if (context == null) instances.put(type, context = factory.get());
        return type.cast(context);
    }

    @Override
    public void unload() {
        root.removeChild(this);
        instances.remove(getClass());
    }

}
