// Stand-in for the game client's API: an entity in the client world, with the state the client moves and ticks.
package dev.xdark.clientapi.entity;

import dev.xdark.clientapi.math.AxisAlignedBB;
import dev.xdark.clientapi.math.Vec3d;
import dev.xdark.clientapi.world.World;

import java.util.UUID;

public class Entity {

    private World world;
    private int entityId;
    private double x, y, z;
    private double lastX, lastY, lastZ;
    private float rotationYaw, rotationPitch;
    private float prevRotationYaw, prevRotationPitch;
    private float width = 0.6F, height = 1.8F;
    private float eyeHeight = 1.62F;
    private boolean invisible;

    public Entity(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public void setUniqueId(UUID uniqueId) {
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** Position at the start of the current tick. */
    public double getPrevX() {
        return lastX;
    }

    public double getPrevY() {
        return lastY;
    }

    public double getPrevZ() {
        return lastZ;
    }

    /** Position at the start of the current tick (same as getPrev*). */
    public double getLastX() {
        return lastX;
    }

    public double getLastY() {
        return lastY;
    }

    public double getLastZ() {
        return lastZ;
    }

    /** Moves the entity within the tick; the last position stays for interpolation. */
    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Places the entity without interpolation from its old position. */
    public void setPositionAndLast(double x, double y, double z) {
        setPosition(x, y, z);
        this.lastX = x;
        this.lastY = y;
        this.lastZ = z;
    }

    /** Called by the client at the start of each tick: the current position and rotation become the previous ones. */
    public void onTickStart() {
        lastX = x;
        lastY = y;
        lastZ = z;
        prevRotationYaw = rotationYaw;
        prevRotationPitch = rotationPitch;
    }

    public float getRotationYaw() {
        return rotationYaw;
    }

    public float getRotationPitch() {
        return rotationPitch;
    }

    public float getPrevRotationYaw() {
        return prevRotationYaw;
    }

    public float getPrevRotationPitch() {
        return prevRotationPitch;
    }

    public void setYaw(float yaw) {
        this.rotationYaw = yaw;
    }

    public void setPitch(float pitch) {
        this.rotationPitch = pitch;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public AxisAlignedBB getEntityBoundingBox() {
        double half = width / 2.0;
        return AxisAlignedBB.of(x - half, y, z - half, x + half, y + height, z + half);
    }

    /** The entity drawn for this one: itself. */
    public Entity getRenderingEntity() {
        return this;
    }

    /** Unit vector of where the entity looks: yaw 0 faces +z, positive pitch looks down. */
    public Vec3d getLookVec() {
        double yaw = Math.toRadians(rotationYaw);
        double pitch = Math.toRadians(rotationPitch);
        double horizontal = Math.cos(pitch);
        return Vec3d.of(-Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public boolean isInvisibleToPlayer(EntityPlayer player) {
        return invisible && !player.isSpectator();
    }
}
