// Stand-in for the game client's API: event fired when a chunk is dropped from the client world.
package dev.xdark.clientapi.event.chunk;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;
import dev.xdark.clientapi.world.chunk.Chunk;

public class ChunkUnload extends Event {

    public static final EventBus<ChunkUnload> BUS = new EventBus<>();

    private final Chunk chunk;

    public ChunkUnload(Chunk chunk) {
        this.chunk = chunk;
    }

    public Chunk getChunk() {
        return chunk;
    }
}
