// Stand-in for the game client's API: a player as the client sees it (with its game profile).
package dev.xdark.clientapi.entity;

import com.mojang.authlib.GameProfile;
import dev.xdark.clientapi.world.World;

public class AbstractClientPlayer extends EntityPlayer {

    private GameProfile gameProfile;

    public AbstractClientPlayer(World world) {
        super(world);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public void setGameProfile(GameProfile gameProfile) {
        this.gameProfile = gameProfile;
    }
}
