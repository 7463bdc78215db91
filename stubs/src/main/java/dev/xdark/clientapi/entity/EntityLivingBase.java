// Stand-in for the game client's API: a living entity (health, equipment, pose and animation flags).
package dev.xdark.clientapi.entity;

import dev.xdark.clientapi.inventory.EntityEquipmentSlot;
import dev.xdark.clientapi.item.ItemStack;
import dev.xdark.clientapi.math.BlockPos;
import dev.xdark.clientapi.potion.Potion;
import dev.xdark.clientapi.util.EnumFacing;
import dev.xdark.clientapi.world.World;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EntityLivingBase extends Entity {

    private float health = 20F;
    private float maxHealth = 20F;
    private boolean dead;
    private boolean sneaking;
    private float rotationYawHead;
    private float renderYawOffset;
    private String customNameTag = "";
    private final Map<EntityEquipmentSlot, ItemStack> equipment = new EnumMap<>(EntityEquipmentSlot.class);
    private final Set<Potion> activePotions = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public EntityLivingBase(World world) {
        super(world);
    }

    public boolean isEntityAlive() {
        return !dead && health > 0;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** Moves the entity at once, with no interpolation from the old position. */
    public void teleport(double x, double y, double z) {
        setPositionAndLast(x, y, z);
    }

    public float getRotationYawHead() {
        return rotationYawHead;
    }

    public void setRotationYawHead(float rotationYawHead) {
        this.rotationYawHead = rotationYawHead;
    }

    public float getRenderYawOffset() {
        return renderYawOffset;
    }

    public void setRenderYawOffset(float renderYawOffset) {
        this.renderYawOffset = renderYawOffset;
    }

    /**
     * The value is dropped in this stub, unlike the game client, which stores it as the previous
     * yaw offset that rendering interpolates from.
     */
    public void setPrevRenderYawOffset(float prevRenderYawOffset) {
    }

    public String getCustomNameTag() {
        return customNameTag;
    }

    public void setCustomNameTag(String customNameTag) {
        this.customNameTag = customNameTag;
    }

    public ItemStack getItemInSlot(EntityEquipmentSlot slot) {
        synchronized (equipment) {
            return equipment.get(slot);
        }
    }

    public void setItemInSlot(EntityEquipmentSlot slot, ItemStack stack) {
        synchronized (equipment) {
            equipment.put(slot, stack);
        }
    }

    /**
     * Nothing in this stub adds to activePotions, so this always gives false, unlike the game
     * client, which reports the entity's active effects.
     */
    public boolean isPotionActive(Potion potion) {
        return potion != null && activePotions.contains(potion);
    }

    public void enableSleepAnimation(BlockPos bedPosition, EnumFacing direction) {
    }

    public void disableSleepAnimation() {
    }

    public void enableRidingAnimation() {
    }

    public void disableRidingAnimation() {
    }
}
