// Stand-in for the game client's API: the block singletons the mod compares with.
package dev.xdark.clientapi.block;

import dev.xdark.clientapi.block.state.BlockState;
import dev.xdark.clientapi.math.AxisAlignedBB;
import dev.xdark.clientapi.world.World;

public final class Blocks {

    public static final Block AIR = new Plain("air", false);
    public static final Block WATER = new Plain("water", false);
    public static final Block FLOWING_WATER = new Plain("flowing_water", false);
    public static final Block LAVA = new Plain("lava", false);
    public static final Block BARRIER = new Plain("barrier", true);

    private Blocks() {
    }

    /** A block that is either a full cube or has no shape at all. */
    private static final class Plain implements Block {

        private static final AxisAlignedBB FULL = AxisAlignedBB.of(0, 0, 0, 1, 1, 1);
        private static final AxisAlignedBB EMPTY = AxisAlignedBB.of(0, 0, 0, 0, 0, 0);

        private final String name;
        private final boolean solid;

        Plain(String name, boolean solid) {
            this.name = name;
            this.solid = solid;
        }

        @Override
        public AxisAlignedBB getCollisionBoundingBox(BlockState state, World world, int x, int y, int z) {
            return solid ? FULL : EMPTY;
        }

        @Override
        public AxisAlignedBB getBoundingBox(BlockState state, World world, int x, int y, int z) {
            return solid ? FULL : EMPTY;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
