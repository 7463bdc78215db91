// Stand-in for the game client's API: a tab-list entry of a player (profile, ping, skin type).
package dev.xdark.clientapi.network;

public interface NetworkPlayerInfo {

    void setResponseTime(int responseTime);

    void setSkinType(String skinType);
}
