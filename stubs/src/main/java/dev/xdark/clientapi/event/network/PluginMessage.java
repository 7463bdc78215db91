// Stand-in for the game client's API: event fired for each custom payload the server sends.
package dev.xdark.clientapi.event.network;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;
import io.netty.buffer.ByteBuf;

public class PluginMessage extends Event {

    public static final EventBus<PluginMessage> BUS = new EventBus<>();

    private final String channel;
    private final ByteBuf data;

    public PluginMessage(String channel, ByteBuf data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public ByteBuf getData() {
        return data;
    }
}
