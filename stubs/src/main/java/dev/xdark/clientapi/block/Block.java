// Stand-in for the game client's API: a kind of block; values are singletons compared with ==.
package dev.xdark.clientapi.block;

import dev.xdark.clientapi.block.state.BlockState;
import dev.xdark.clientapi.math.AxisAlignedBB;
import dev.xdark.clientapi.world.World;

public interface Block {

    /** The collision box relative to the block's corner; never null. */
    AxisAlignedBB getCollisionBoundingBox(BlockState state, World world, int x, int y, int z);

    /** The shape relative to the block's corner; never null. */
    AxisAlignedBB getBoundingBox(BlockState state, World world, int x, int y, int z);
}
