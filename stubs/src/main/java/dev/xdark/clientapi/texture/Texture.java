// Stand-in for the game client's API: a texture the render engine can register (opaque to the mod).
package dev.xdark.clientapi.texture;

public interface Texture {
}
