// Stand-in for the game client's API: event fired when a chunk is loaded into the client world.
package dev.xdark.clientapi.event.chunk;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;
import dev.xdark.clientapi.world.chunk.Chunk;

public class ChunkLoad extends Event {

    public static final EventBus<ChunkLoad> BUS = new EventBus<>();

    private final Chunk chunk;

    public ChunkLoad(Chunk chunk) {
        this.chunk = chunk;
    }

    public Chunk getChunk() {
        return chunk;
    }
}
