// Stand-in for the game client's API: the block at a position with its current shape.
package dev.xdark.clientapi.block.state;

import dev.xdark.clientapi.block.Block;
import dev.xdark.clientapi.math.AxisAlignedBB;
import dev.xdark.clientapi.world.World;

public interface BlockState {

    Block getBlock();

    /** The shape relative to the block's corner; never null. */
    AxisAlignedBB getBoundingBox(World world, int x, int y, int z);
}
