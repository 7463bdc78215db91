// Stand-in for the game client's API: a potion effect kind (opaque to the mod).
package dev.xdark.clientapi.potion;

public interface Potion {
}
