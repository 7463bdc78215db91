// Stand-in for the game client's API: the local player (world, look ray trace, sprint, inventory).
package dev.xdark.clientapi.entity;

import dev.xdark.clientapi.inventory.InventoryPlayer;
import dev.xdark.clientapi.math.RayTraceResult;
import dev.xdark.clientapi.math.Vec3d;
import dev.xdark.clientapi.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {

    private final InventoryPlayer inventory = new InventoryPlayer();

    public EntityPlayerSP(World world) {
        super(world);
    }

    public InventoryPlayer getInventory() {
        return inventory;
    }

    public void setSprinting(boolean sprinting) {
    }

    /**
     * What the player looks at within {@code distance} blocks, from the eye position interpolated by
     * {@code partialTicks}: the first block or entity on the look ray, else a MISS at the ray's end. Never null.
     */
    public RayTraceResult rayTrace(double distance, float partialTicks) {
        double ex = getLastX() + (getX() - getLastX()) * partialTicks;
        double ey = getLastY() + (getY() - getLastY()) * partialTicks + getEyeHeight();
        double ez = getLastZ() + (getZ() - getLastZ()) * partialTicks;
        Vec3d look = getLookVec();
        Vec3d from = Vec3d.of(ex, ey, ez);
        Vec3d to = Vec3d.of(ex + look.getX() * distance, ey + look.getY() * distance, ez + look.getZ() * distance);
        RayTraceResult result = RayTraceResult.trace(getWorld(), from, to, this, true);
        return result != null ? result : RayTraceResult.miss(to);
    }
}
