/*
 * Keeps the NPC definitions received from the server, keyed by id, and spawns or removes
 * player-model entities for them as chunks load and unload, the client world changes and the
 * player moves. Each server message comes in as a ModTransfer buffer. Every handler except addNpc
 * reads an id first and returns if the id is unknown. An NPC gets an entity only when it is not
 * hidden, its world equals currentWorld and its chunk is loaded. A throttled game-loop handler
 * also enforces the view distance and turns head-rotating NPCs toward the player. NpcData calls
 * spawn back when an NPC is shown.
 */
package ru.oblavan.wada.npc;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import dev.xdark.clientapi.ClientApi;
import dev.xdark.clientapi.entity.AbstractClientPlayer;
import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.entity.EntityLivingBase;
import dev.xdark.clientapi.entity.EntityPlayerSP;
import dev.xdark.clientapi.entity.PlayerModelPart;
import dev.xdark.clientapi.event.chunk.ChunkLoad;
import dev.xdark.clientapi.event.chunk.ChunkUnload;
import dev.xdark.clientapi.event.lifecycle.GameLoop;
import dev.xdark.clientapi.inventory.EntityEquipmentSlot;
import dev.xdark.clientapi.item.ItemStack;
import dev.xdark.clientapi.network.NetworkPlayerInfo;
import dev.xdark.clientapi.world.chunk.Chunk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import lombok.val;
import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.AbstractModule;

/**
 * Client manager module for interacting between server and client side for dynamic NPCs.
 */
public class NpcManager extends AbstractModule {

    /**
     * The key is the id read from the server, and spawned entities are given that same id as their
     * entity id.
     */
    private final HashMap<Integer, NpcData> npcMap = new HashMap<>();
    /**
     * Only NPCs whose world name equals this value get entities. changeWorld replaces it.
     */
    private String currentWorld = "world";
    private long lastLoopTime;


    public NpcManager() {
        // When a chunk loads, every visible NPC of the current world whose position floors into
        // that chunk is spawned. The game loop then removes the entity on its next pass if the
        // player is out of view distance.
        Enginex.registerEvent(ChunkLoad.class, event -> {
            for (NpcData npcData : npcMap.values()) {
                if (npcData.isHide()) continue;
                if (!npcData.getWorldName().equals(currentWorld))
                    continue;

                V3 npcPos = npcData.getPos();

                if (!isInsideOfChunk(event.getChunk(), npcPos.getX(), npcPos.getZ()))
                    continue;

                spawn(npcData);
            }
        });

        // When a chunk unloads, only the reference is dropped; the entity is not removed from the
        // world here. Dropping it lets the next ChunkLoad or range check spawn the NPC again.
        Enginex.registerEvent(ChunkUnload.class, event -> {
            for (NpcData npcData : npcMap.values()) {
                if (npcData.isHide()) continue;
                if (!npcData.getWorldName().equals(currentWorld))
                    continue;

                V3 npcPos = npcData.getPos();

                if (!isInsideOfChunk(event.getChunk(), npcPos.getX(), npcPos.getZ()))
                    continue;

                npcData.setEntity(null);
            }
        });

        Enginex.registerEvent(GameLoop.class, event -> {
            long curTime = System.currentTimeMillis();
            // Throttles the work below to at most once per 50 ms; the first call always passes
            // because lastLoopTime starts at 0.
            if (curTime - lastLoopTime < 50) return;
            lastLoopTime = curTime;

            EntityPlayerSP player = Enginex.getPlayer();
            if (player == null) return;
            double pX = player.getX();
            double pY = player.getY();
            double pZ = player.getZ();

            for (NpcData npcData : npcMap.values()) {
                EntityLivingBase entity = npcData.getEntity();
                if (npcData.isHide()) continue;
                if (!npcData.getWorldName().equals(currentWorld))
                    continue;

                // Squared values are compared, so no square root is needed. Example: a view
                // distance of 16 gives 256, and a player 20 blocks away gives 400, which is 256 or
                // more, so the entity is removed. The entity comes back once the player is closer
                // than 16 blocks.
                if (npcData.getViewDistance() != -1) {
                    double squaredViewDistance = npcData.getViewDistance() * npcData.getViewDistance();

                    V3 npcPos = npcData.getPos();
                    double squaredDistance = npcPos.squaredDistance(new V3(pX, pY, pZ));

                    // Spawned only into a loaded chunk; one loaded later spawns it through ChunkLoad.
                    if (squaredDistance < squaredViewDistance && npcData.getEntity() == null && getLoadedChunk(npcPos) != null) {
                        spawn(npcData);
                    } else if (squaredDistance >= squaredViewDistance && npcData.getEntity() != null) {
                        removeEntity(npcData.getEntity());
                        npcData.setEntity(null);
                    }
                }

                if (npcData.isHeadRotation() && entity != null) {
                    V3 npcPos = npcData.getPos();
                    double dX = pX - npcPos.getX();
                    double dZ = pZ - npcPos.getZ();
                    // Yaw is 0 when the player is straight along +Z from the NPC. Example: a
                    // player 5 blocks toward -X gives dX -5 and dZ 0, so atan2(5, 0) is pi/2,
                    // which is 90 degrees.
                    double yaw = Math.atan2(-dX, dZ);

                    double degYaw = yaw / Math.PI * 180.0;
                    // Pitch is measured from the NPC's position to the player's position, and is
                    // positive when the NPC stands higher. Example: 3 blocks higher at a
                    // horizontal distance of 4 gives atan2(3, 4), about 36.9 degrees.
                    double degPitch = Math.toDegrees(Math.atan2(npcPos.getY() - pY, Math.sqrt(Math.pow(npcPos.getX() - pX, 2) + Math.pow(npcPos.getZ() - pZ, 2))));

                    entity.setYaw((float) degYaw);
                    entity.setRotationYawHead((float) degYaw);
                    entity.setPitch((float) degPitch);
                }
            }
        });
    }

    @Override
    public void unload() {
        // The loop runs over a copy, because removeNpc removes entries from npcMap while
        // iterating; iterating the live values would throw ConcurrentModificationException.
        for (NpcData npcData : new ArrayList<>(npcMap.values())) removeNpc(npcData);
        npcMap.clear();
    }

    /**
     * Changes the current client world.
     *
     * @param data the data
     */
    public void changeWorld(ModTransfer data) {
        // Every existing entity is removed from the world first. Then each NPC of the new world
        // whose chunk is already loaded is spawned fresh; the others wait for ChunkLoad.
        currentWorld = data.readString();

        for (NpcData npcData : npcMap.values()) {
            if (npcData.getEntity() != null)
                removeEntity(npcData.getEntity());
            if (!npcData.getWorldName().equals(currentWorld))
                continue;

            if (getLoadedChunk(npcData.getPos()) == null) continue;

            spawn(npcData);
        }
    }

    /**
     * Adds a new NPC for dynamic creation.
     *
     * @param data the data
     */
    public void addNpc(ModTransfer data) {
        // Fields must be read in this exact order: id, world, x, y, z, yaw, pitch, bodyYaw, name,
        // head-rotation flag, state ordinal, view distance, skin type, skin flag, then url and
        // digest if the flag is set, then the equipment count followed by slot and item pairs.
        val id = data.readInt();
        val worldName = data.readString();
        val pos = new V3(data.readDouble(), data.readDouble(), data.readDouble());
        val yaw = data.readDouble();
        val pitch = data.readDouble();
        val bodyYaw = data.readDouble();
        val displayName = data.readString();
        val headRotation = data.readBoolean();
        // The state is sent as an index into NpcState.values(); a value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        val state = NpcState.values()[data.readInt()];
        val viewDistance = data.readDouble();

        val skinType = data.readString();
        String skinUrl = null;
        String skinDigest = null;

        val isSkin = data.readBoolean();
        if (isSkin) {
            skinUrl = data.readString();
            skinDigest = data.readString();
        }

        ItemStack[] equipment = new ItemStack[6];
        val equipmentSize = data.readInt();
        // Each slot must be between 0 and 5. A later pair with the same slot overwrites an earlier
        // one, and slots that are never sent stay null.
        for (int i = 0; i < equipmentSize; i++) {
            int slot = data.readInt();
            ItemStack item = data.readItem();
            equipment[slot] = item;
        }

        // Adding an id that already exists first removes the old entity and entry, so one id never
        // has two entities.
        if (npcMap.containsKey(id)) removeNpc(npcMap.get(id));

        NpcData npcData = new NpcData(this, id, worldName, pos, yaw, pitch, bodyYaw, displayName, skinUrl, skinDigest, skinType, headRotation);
        // No entity exists yet, so these setters only store their values; spawn applies them
        // later.
        npcData.setEquipment(equipment);
        npcData.setState(state);
        npcData.setViewDistance(viewDistance);
        npcMap.put(id, npcData);

        Chunk chunk = getLoadedChunk(pos);
        // The NPC is spawned at once only when its chunk is loaded and its world matches.
        // Otherwise ChunkLoad or changeWorld spawns it later.
        if (chunk != null && currentWorld.equals(worldName)) spawn(npcData);
    }

    /**
     * Removes a NPC.
     *
     * @param data the data
     */
    public void removeNpc(ModTransfer data) {
        val id = data.readInt();
        if (!npcMap.containsKey(id)) return;
        removeNpc(npcMap.get(id));
    }

    /**
     * Hides the NPC.
     */
    public void hideNpc(ModTransfer data) {
        val id = data.readInt();
        if (!npcMap.containsKey(id)) return;
        npcMap.get(id).setHide(true);
    }

    /**
     * Shows the NPC again.
     */
    public void showNpc(ModTransfer data) {
        val id = data.readInt();
        if (!npcMap.containsKey(id)) return;
        npcMap.get(id).setHide(false);
    }

    /**
     * Changes the position of the NPC and removes its entity, if the given world doesn't match the current client world.
     *
     * @param data the data
     */
    public void setPos(ModTransfer data) {
        val id = data.readInt();
        if (!npcMap.containsKey(id)) return;

        val npcData = npcMap.get(id);

        // The world name is not stored on the NPC; it only decides whether an existing entity is
        // removed. Its reference goes with it, so it can be spawned again.
        String worldName = data.readString();
        // The world name is compared only to decide whether to remove an existing entity.
        if (!worldName.equals(currentWorld) && npcData.getEntity() != null) {
            removeEntity(npcData.getEntity());
            npcData.setEntity(null);
        }

        val pos = new V3(data.readDouble(), data.readDouble(), data.readDouble());
        // setPos teleports any existing entity, and yaw, pitch and body yaw are then read in that
        // order. setBodyYaw runs updateYaw a second time so the body offset is applied.
        npcData.setPos(pos);
        npcData.setYaw(data.readDouble());
        npcData.setPitch(data.readDouble());
        npcData.setBodyYaw(data.readDouble());
    }

    /**
     * Changes the displayName of the NPC.
     *
     * @param data the data
     */
    public void setDisplayName(ModTransfer data) {
        val id = data.readInt();

        if (!npcMap.containsKey(id)) return;

        val npcData = npcMap.get(id);
        npcData.setDisplayName(data.readString());
    }

    /**
     * Sets the equipment of the NPC. You can change up to 6 items.
     *
     * @param data the data
     */
    public void setEquipment(ModTransfer data) {
        val id = data.readInt();
        if (!npcMap.containsKey(id)) return;

        val npcData = npcMap.get(id);

        ItemStack[] equipment = new ItemStack[6];
        val equipmentSize = data.readInt();
        for (int i = 0; i < equipmentSize; i++) {
            int slot = data.readInt();
            ItemStack item = data.readItem();
            equipment[slot] = item;
        }

        npcData.setEquipment(equipment);
    }

    /**
     * Sets the state: stand, sitting, sleeping or sneaking.
     *
     * @param data the data
     */
    public void setState(ModTransfer data) {
        val id = data.readInt();
        if (!npcMap.containsKey(id)) return;

        val npcData = npcMap.get(id);
        npcData.setState(NpcState.values()[data.readInt()]);
    }

    /**
     * Changes the view distance of the NPC.
     *
     * @param data the data
     */
    public void setViewDistance(ModTransfer data) {
        val id = data.readInt();
        if (!npcMap.containsKey(id)) return;

        val npcData = npcMap.get(id);
        npcData.setViewDistance(data.readDouble());
    }

    /**
     * The reference must be stored before the update calls, because each of them returns early
     * while the entity is null.
     */
    public void spawn(NpcData npcData) {
        EntityLivingBase entity = createEntity(npcData);
        Enginex.getWorld().spawnEntity(entity);
        npcData.setEntity(entity);
        npcData.updatePos();
        npcData.updateYaw();
        npcData.updatePitch();
        npcData.updateEquipment();
        npcData.updateState();
    }

    private static EntityLivingBase createEntity(NpcData npcData) {

        ClientApi clientApi = Enginex.getClientApi();

        Entity entity = clientApi.entityProvider().newEntity(1000, Enginex.getWorld());
        entity.setEntityId(npcData.getEntityId());

        // A new random UUID is made on each spawn, so every respawn gets a new profile id.
        UUID id = UUID.randomUUID();
        AbstractClientPlayer npc = (AbstractClientPlayer) entity;

        // The profile name is the display name formatted through the current locale.
        GameProfile gameProfile = new GameProfile(id, Enginex.getClientApi().languageManager()
                .getCurrentLocale().formatMessage(npcData.getDisplayName()));

        // Skin properties are added only when both the url and the digest are present.
        if (npcData.getSkinUrl() != null && npcData.getSkinDigest() != null) {
            gameProfile.getProperties().put("skinURL", new Property("skinURL", npcData.getSkinUrl(), ""));
            gameProfile.getProperties().put("skinDigest", new Property("skinDigest", npcData.getSkinDigest(), ""));
        }

        npc.setGameProfile(gameProfile);

        NetworkPlayerInfo networkPlayerInfo = clientApi.clientConnection().newPlayerInfo(gameProfile);
        npc.setUniqueId(gameProfile.getId());

        // Turns on all seven listed model parts for the NPC.
        Arrays.asList(PlayerModelPart.CAPE, PlayerModelPart.HAT, PlayerModelPart.JACKET, PlayerModelPart.LEFT_PANTS_LEG,
                PlayerModelPart.LEFT_SLEEVE, PlayerModelPart.RIGHT_PANTS_LEG, PlayerModelPart.RIGHT_SLEEVE).forEach(npc::setWearing);
        networkPlayerInfo.setResponseTime(-2);
        if (npcData.getSkinType() != null) networkPlayerInfo.setSkinType(npcData.getSkinType());

        // The player info is registered with the connection, and its skin type is set just before
        // when one was given.
        clientApi.clientConnection().addPlayerInfo(networkPlayerInfo);

        return npc;
    }

    /**
     * Shifting by 4 turns a block coordinate into a chunk coordinate: x 37 gives chunk 2. The
     * coordinate is floored first, so -0.5 becomes -1 and then chunk -1.
     */
    private static Chunk getLoadedChunk(V3 pos) {
        return Enginex.getWorld().getChunkProvider().getLoadedChunk((int) Math.floor(pos.getX()) >> 4, (int) Math.floor(pos.getZ()) >> 4);
    }

    /**
     * Uses the same floor and shift-by-4 conversion as getLoadedChunk, then compares the result
     * with the chunk's own coordinates.
     */
    private static boolean isInsideOfChunk(Chunk chunk, double x, double z) {
        return (int) Math.floor(x) >> 4 == chunk.getX() && (int) Math.floor(z) >> 4 == chunk.getZ();
    }

    private static void removeEntity(EntityLivingBase entity) {
        // Any exception from the removal is ignored, so callers such as the unload loop carry on
        // with the remaining NPCs.
        try {
            Enginex.getWorld().removeEntity(entity);
        } catch (Exception ignored) {}
    }

    private void removeNpc(NpcData npcData) {
        removeEntity(npcData.getEntity());
        npcMap.remove(npcData.getEntityId());
    }

    /**
     * Index 0 is the main hand, 1 the off hand, 2 feet, 3 legs and 4 chest. Any other value,
     * including 5 or a negative number, gives the head slot.
     */
    public static EntityEquipmentSlot getEquipmentSlotByIndex(int index) {
        if (index == 0) {
            return EntityEquipmentSlot.MAINHAND;
        } else if (index == 1) {
            return EntityEquipmentSlot.OFFHAND;
        } else if (index == 2) {
            return EntityEquipmentSlot.FEET;
        } else if (index == 3) {
            return EntityEquipmentSlot.LEGS;
        } else if (index == 4) {
            return EntityEquipmentSlot.CHEST;
        } else {
            return EntityEquipmentSlot.HEAD;
        }
    }
}
