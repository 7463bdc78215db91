// Stand-in for the game client's API: the client's main framebuffer.
package dev.xdark.clientapi.render;

public interface Framebuffer {

    /** Binds the main framebuffer again (and its viewport when {@code viewport}). */
    void bindFramebuffer(boolean viewport);
}
