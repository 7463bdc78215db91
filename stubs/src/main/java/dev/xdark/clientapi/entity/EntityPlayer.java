// Stand-in for the game client's API: a player entity (spectator flag and worn skin parts).
package dev.xdark.clientapi.entity;

import dev.xdark.clientapi.world.World;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class EntityPlayer extends EntityLivingBase {

    private boolean spectator;
    private final Set<PlayerModelPart> wornParts = Collections.synchronizedSet(EnumSet.noneOf(PlayerModelPart.class));

    public EntityPlayer(World world) {
        super(world);
    }

    public boolean isSpectator() {
        return spectator;
    }

    public void setWearing(PlayerModelPart part) {
        wornParts.add(part);
    }

    public boolean isWearing(PlayerModelPart part) {
        return wornParts.contains(part);
    }
}
