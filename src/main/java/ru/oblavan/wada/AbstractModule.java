/*
 * Base type for modules; each one must provide an unload hook.
 */
package ru.oblavan.wada;

public abstract class AbstractModule {

    public abstract void unload();
}
