// Stand-in for the game client's API: the client's loaded chunks.
package dev.xdark.clientapi.world;

import dev.xdark.clientapi.world.chunk.Chunk;

public interface ChunkProvider {

    /** The loaded chunk at chunk coordinates, or null. */
    Chunk getLoadedChunk(int chunkX, int chunkZ);
}
