/*
 * Keeps a list of render listeners, each added at most once, and on every render pass calls them
 * all with the current partial ticks.
 */
package ru.oblavan.enginex.renderer;

import java.util.ArrayList;

import ru.oblavan.enginex.Enginex;

public abstract class AbstractRenderHandler {

    private final ArrayList<RenderListener> listeners;

    protected AbstractRenderHandler() {
        this.listeners = new ArrayList<>();
    }

    public final void register(RenderListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    protected void onRender() {
        float partialTicks = Enginex.getPartialTicks();
        // Looping over a copy lets a listener register another mid-pass without a
        // ConcurrentModificationException; the new one first runs on the next pass.
        for (RenderListener listener : new ArrayList<>(this.listeners)) {
            listener.onRender(partialTicks);
        }
    }
}
