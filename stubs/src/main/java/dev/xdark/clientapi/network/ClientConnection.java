// Stand-in for the game client's API: the connection to the server.
package dev.xdark.clientapi.network;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.ByteBuf;

public interface ClientConnection {

    /** Sends a custom payload on the channel to the server; callable from any thread. */
    void sendPayload(String channel, ByteBuf data);

    NetworkPlayerInfo newPlayerInfo(GameProfile profile);

    void addPlayerInfo(NetworkPlayerInfo info);
}
