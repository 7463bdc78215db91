// Stand-in for the game client's API: a 16x16 column of the world.
package dev.xdark.clientapi.world.chunk;

public interface Chunk {

    /** Chunk coordinates (block coordinate >> 4). */
    int getX();

    int getZ();
}
