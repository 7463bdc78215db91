/*
 * Holds the client-side state of one server-defined NPC and copies each change onto its spawned
 * entity when one exists. Each setter stores the value and then calls the matching update method.
 * Every update method returns early while entity is null. NpcManager.spawn sets the entity and
 * then calls all the update methods, so values stored before the NPC was spawned still reach the
 * fresh entity. Hiding removes the entity, and showing asks the manager to spawn a new one.
 */
package ru.oblavan.wada.npc;

import dev.xdark.clientapi.entity.EntityLivingBase;
import dev.xdark.clientapi.item.Item;
import dev.xdark.clientapi.item.ItemStack;
import dev.xdark.clientapi.math.BlockPos;
import dev.xdark.clientapi.util.EnumFacing;

import lombok.Setter;
import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.V3;

public final class NpcData {

    private final NpcManager npcManager;

    private final int entityId;
    private String worldName;
    private V3 pos;
    private double yaw, pitch;
    /**
     * -1 means no body yaw was given. updateYaw then leaves the render yaw offset alone, and
     * updateState's sleep facing, which treats -1 as an angle between -45 and 45, comes out SOUTH.
     */
    private double bodyYaw = -1;
    private String displayName;
    private final String skinUrl;
    private final String skinDigest;
    private final String skinType;
    private final boolean headRotation;
    /**
     * Six slots, indexes 0 to 5, turned into entity slots by NpcManager.getEquipmentSlotByIndex.
     */
    private ItemStack[] equipment = new ItemStack[6];
    private NpcState state = NpcState.STAND;
    @Setter
    private EntityLivingBase entity;
    private boolean isHide = false;
    @Setter
    private double viewDistance = -1;

    public NpcData(NpcManager npcManager, int entityId, String worldName, V3 pos, double yaw, double pitch, double bodyYaw
                   , String displayName, String skinUrl, String skinDigest, String skinType, boolean headRotation) {
        this.npcManager = npcManager;
        this.entityId = entityId;
        this.worldName = worldName;
        this.pos = pos;
        this.yaw = yaw;
        this.pitch = pitch;
        this.bodyYaw = bodyYaw;
        this.displayName = displayName;
        this.skinUrl = skinUrl;
        this.skinDigest = skinDigest;
        this.skinType = skinType;
        this.headRotation = headRotation;
    }

    public void setPos(V3 pos) {
        this.pos = pos;
        updatePos();
    }

    public void updatePos() {
        if (entity == null) return;
        entity.teleport(pos.getX(), pos.getY(), pos.getZ());
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
        updateYaw();
    }

    public void setBodyYaw(double bodyYaw) {
        this.bodyYaw = bodyYaw;
        updateYaw();
    }

    public void updateYaw() {
        if (entity == null) return;
        entity.setYaw((float) yaw);
        // The head yaw is set together with the body yaw, so the head faces the same way the NPC
        // is turned.
        entity.setRotationYawHead((float) yaw);
        if (bodyYaw != -1)
            entity.setRenderYawOffset((float) bodyYaw);
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
        updatePitch();
    }

    public void updatePitch() {
        if (entity == null) return;
        entity.setPitch((float) pitch);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        if (entity != null) entity.setCustomNameTag(this.displayName);
    }

    public boolean isHide() {
        return isHide;
    }

    /**
     * Hiding removes the entity from the world and drops the reference. Showing spawns a new
     * entity through the manager whenever none exists. Setting the value it already has does
     * nothing more.
     */
    public void setHide(boolean hide) {
        this.isHide = hide;
        if (isHide && entity != null) {
            Enginex.getWorld().removeEntity(entity);
            entity = null;
        } else if (!isHide && entity == null) npcManager.spawn(this);
    }

    public void setEquipment(ItemStack[] equipment) {
        this.equipment = equipment;
        updateEquipment();
    }

    public void updateEquipment() {
        if (entity == null) return;
        // All six indexes are read, so the array must have at least six entries. A null entry
        // becomes a stack of item 0, which means every slot is written, including slots emptied
        // since the last update.
        for (int i = 0; i < 6; i++) {
            ItemStack item = equipment[i];
            if (item == null) item = ItemStack.of(Item.of(0), 1, 0);
            entity.setItemInSlot(NpcManager.getEquipmentSlotByIndex(i), item);
        }
    }

    public void setState(NpcState state) {
        this.state = state;
        updateState();
    }

    public void updateState() {
        if (entity == null) return;
        // All three poses are cleared first, so switching between SIT, SLEEP and SNEAKING never
        // leaves the previous pose active.
        entity.disableSleepAnimation();
        entity.disableRidingAnimation();
        entity.setSneaking(false);
        if (state == NpcState.SIT) entity.enableRidingAnimation();
        else if (state == NpcState.SLEEP) {

            // Bed position is the block the entity stands in.
            BlockPos bedPos = BlockPos.of((int) Math.floor(entity.getX()), (int) Math.floor(entity.getY()), (int) Math.floor(entity.getZ()));

            EnumFacing facing = EnumFacing.SOUTH;
            // bodyYaw picks the sleep facing: 90 gives WEST, 180 gives NORTH, -90 gives EAST, and
            // the unset value -1 falls in the -45 to 45 range and gives SOUTH.
            double angle = bodyYaw;

            if (angle >= -45 && angle < 45) facing = EnumFacing.SOUTH;
            else if (angle >= 45 && angle < 135) facing = EnumFacing.WEST;
            else if (angle >= 135 || angle < -135) facing = EnumFacing.NORTH;
            else if (angle >= -135 && angle < -45) facing = EnumFacing.EAST;

            entity.enableSleepAnimation(bedPos, facing);
        }
        else if (state == NpcState.SNEAKING) entity.setSneaking(true);
    }

    public int getEntityId() {
        return entityId;
    }

    public String getWorldName() {
        return worldName;
    }

    public V3 getPos() {
        return pos;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSkinUrl() {
        return skinUrl;
    }

    public String getSkinDigest() {
        return skinDigest;
    }

    public String getSkinType() {
        return skinType;
    }

    public boolean isHeadRotation() {
        return headRotation;
    }

    public EntityLivingBase getEntity() {
        return entity;
    }

    public double getViewDistance() {
        return viewDistance;
    }
}
