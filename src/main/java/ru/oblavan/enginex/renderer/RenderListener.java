/*
 * Callback that a render handler runs on each render pass, passing the partial ticks.
 */
package ru.oblavan.enginex.renderer;

public interface RenderListener {

    void onRender(double partialTicks);
}
