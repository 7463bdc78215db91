// Stand-in for the game client's API: the client world (entities, blocks, chunks).
package dev.xdark.clientapi.world;

import dev.xdark.clientapi.block.state.BlockState;
import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.math.RayTraceResult;
import dev.xdark.clientapi.math.Vec3d;

import java.util.List;

public interface World {

    /** The entity with the id, or null. */
    Entity getEntity(int id);

    List<Entity> getLoadedEntityList();

    /** The block state at the block containing the point; never null (air gives Blocks.AIR). */
    BlockState getBlockState(double x, double y, double z);

    /** The first block hit on the segment, or null. */
    RayTraceResult rayTraceBlocks(Vec3d from, Vec3d to, boolean stopOnLiquid, boolean ignoreBlockWithoutBoundingBox,
                                  boolean returnLastUncollidableBlock);

    ChunkProvider getChunkProvider();

    void spawnEntity(Entity entity);

    void removeEntity(Entity entity);
}
