// Stand-in for the game client: the client world. Solid stone below y = 64 and air above (plus
// blocks placed by tests), entities by id, and the chunks loaded around the local player.
package standin;

import dev.xdark.clientapi.block.Block;
import dev.xdark.clientapi.block.Blocks;
import dev.xdark.clientapi.block.state.BlockState;
import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.event.chunk.ChunkLoad;
import dev.xdark.clientapi.event.chunk.ChunkUnload;
import dev.xdark.clientapi.event.entity.EntitySpawn;
import dev.xdark.clientapi.math.AxisAlignedBB;
import dev.xdark.clientapi.math.BlockPos;
import dev.xdark.clientapi.math.RayTraceResult;
import dev.xdark.clientapi.math.Vec3d;
import dev.xdark.clientapi.world.ChunkProvider;
import dev.xdark.clientapi.world.World;
import dev.xdark.clientapi.world.chunk.Chunk;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ClientWorld implements World, ChunkProvider {

    /** The ground: blocks below this y are stone. */
    public static final int GROUND = 64;
    /** Chunks within this many chunks of the player's chunk are loaded. */
    static final int VIEW_CHUNKS = 4;

    public static final Block STONE = new Block() {
        private final AxisAlignedBB full = AxisAlignedBB.of(0, 0, 0, 1, 1, 1);

        @Override
        public AxisAlignedBB getCollisionBoundingBox(BlockState state, World world, int x, int y, int z) {
            return full;
        }

        @Override
        public AxisAlignedBB getBoundingBox(BlockState state, World world, int x, int y, int z) {
            return full;
        }

        @Override
        public String toString() {
            return "stone";
        }
    };

    private final Client client;
    private final Map<Integer, Entity> byId = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<BlockPos, Block> placed = new ConcurrentHashMap<>();
    private final Map<Block, BlockState> states = new ConcurrentHashMap<>();
    private final Map<Long, Chunk> chunks = new ConcurrentHashMap<>();

    ClientWorld(Client client) {
        this.client = client;
    }

    @Override
    public Entity getEntity(int id) {
        return byId.get(id);
    }

    @Override
    public List<Entity> getLoadedEntityList() {
        return Collections.unmodifiableList(entities);
    }

    @Override
    public BlockState getBlockState(double x, double y, double z) {
        BlockPos pos = BlockPos.of((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        Block block = placed.getOrDefault(pos, pos.getY() < GROUND ? STONE : Blocks.AIR);
        return states.computeIfAbsent(block, b -> new BlockState() {
            @Override
            public Block getBlock() {
                return b;
            }

            @Override
            public AxisAlignedBB getBoundingBox(World world, int bx, int by, int bz) {
                return b.getBoundingBox(this, world, bx, by, bz);
            }
        });
    }

    /** Puts a block at the position; null restores the ground rule there. */
    public void setBlock(int x, int y, int z, Block block) {
        if (block == null) placed.remove(BlockPos.of(x, y, z));
        else placed.put(BlockPos.of(x, y, z), block);
    }

    /**
     * All three flags are ignored in this stub, unlike the game's world, where they decide whether
     * liquids stop the trace and whether blocks without a collision box are hit or returned.
     */
    @Override
    public RayTraceResult rayTraceBlocks(Vec3d from, Vec3d to, boolean stopOnLiquid, boolean ignoreBlockWithoutBoundingBox,
                                         boolean returnLastUncollidableBlock) {
        return RayTraceResult.trace(this, from, to, null, false);
    }

    @Override
    public ChunkProvider getChunkProvider() {
        return this;
    }

    @Override
    public Chunk getLoadedChunk(int chunkX, int chunkZ) {
        return chunks.get(key(chunkX, chunkZ));
    }

    /** Adds the entity (replacing one with the same id) and fires EntitySpawn. */
    @Override
    public void spawnEntity(Entity entity) {
        Entity old = byId.put(entity.getEntityId(), entity);
        if (old != null) entities.remove(old);
        entities.add(entity);
        client.post(new EntitySpawn(entity));
    }

    @Override
    public void removeEntity(Entity entity) {
        if (entity == null) return;
        entities.remove(entity);
        byId.remove(entity.getEntityId(), entity);
    }

    /** Loads the chunks around the player and unloads the others, firing ChunkLoad/ChunkUnload. */
    void updateChunks(double x, double z) {
        // This stub loads and unloads chunks from the player's position with a fixed radius of
        // VIEW_CHUNKS, unlike the game client, which holds the chunks the server sends and drops
        // them when the server unloads them.
        int cx = (int) Math.floor(x) >> 4, cz = (int) Math.floor(z) >> 4;
        Set<Long> wanted = new HashSet<>();
        for (int i = -VIEW_CHUNKS; i <= VIEW_CHUNKS; i++)
            for (int j = -VIEW_CHUNKS; j <= VIEW_CHUNKS; j++) wanted.add(key(cx + i, cz + j));
        for (Long key : chunks.keySet())
            if (!wanted.contains(key)) client.post(new ChunkUnload(chunks.remove(key)));
        for (Long key : wanted) {
            if (chunks.containsKey(key)) continue;
            int chunkX = (int) (key >> 32), chunkZ = (int) (long) key;
            Chunk chunk = new Chunk() {
                @Override
                public int getX() {
                    return chunkX;
                }

                @Override
                public int getZ() {
                    return chunkZ;
                }
            };
            chunks.put(key, chunk);
            client.post(new ChunkLoad(chunk));
        }
    }

    private static long key(int chunkX, int chunkZ) {
        return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL;
    }
}
