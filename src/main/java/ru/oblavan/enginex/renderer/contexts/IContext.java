package ru.oblavan.enginex.renderer.contexts;

/**
 * A render context root. Enginex.unload calls unload on each one.
 */
public interface IContext {

    void unload();
}
