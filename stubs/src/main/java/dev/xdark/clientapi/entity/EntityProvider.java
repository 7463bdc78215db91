// Stand-in for the game client's API: creates entities by type id (1000 = a player NPC, an AbstractClientPlayer).
package dev.xdark.clientapi.entity;

import dev.xdark.clientapi.world.World;

public interface EntityProvider {

    Entity newEntity(int type, World world);
}
