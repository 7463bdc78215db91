/*
 * Keeps the client's spheres keyed by UUID, as the server creates, moves, recolours, resizes and
 * removes them through ModTransfer messages. Each sphere lives both in the map and in
 * WorldContext, and both are updated together on create and remove. A mouse-press handler casts a
 * short ray from the player's view and forwards a hit to one sphere. A pre-tick handler checks the
 * player's bounding box against every sphere and reports entries. All spheres draw with one shared
 * GLU Sphere, set up for filled output with no normals.
 */
package ru.oblavan.wada.sphere;

import dev.xdark.clientapi.entity.EntityPlayerSP;
import dev.xdark.clientapi.event.input.MousePress;
import dev.xdark.clientapi.event.lifecycle.GameTickPre;
import dev.xdark.clientapi.math.AxisAlignedBB;
import dev.xdark.clientapi.math.Vec3d;

import java.util.HashMap;
import java.util.UUID;

import org.lwjgl.util.glu.GLU;
import org.lwjgl.util.glu.Sphere;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.renderer.contexts.WorldContext;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.AbstractModule;
import ru.oblavan.wada.util.BoundingBoxUtils;

public class SphereManager extends AbstractModule {
    private final HashMap<UUID, SphereElement> spheres = new HashMap<>();
    private final Sphere sphere;
    private V3 lastPlayerPos = new V3();

    public SphereManager() {
        sphere = new Sphere();
        sphere.setDrawStyle(GLU.GLU_FILL);
        sphere.setNormals(GLU.GLU_NONE);

        Enginex.registerEvent(MousePress.class, event -> {
            // Only presses are handled; button releases are ignored.
            if (!event.getState()) return;

            EntityPlayerSP player = Enginex.getPlayer();

            // The ray starts 1.75 above the player's feet and extends 4 units along the look
            // vector. A sphere counts as hit when this segment crosses its bounding box.
            Vec3d ray = player.getLookVec();
            Vec3d rayStart = Vec3d.of(
                    player.getX(),
                player.getY() + 1.75,
                player.getZ()
            );
            Vec3d rayEnd = Vec3d.of(
                rayStart.getX() + ray.getX() * 4,
                rayStart.getY() + ray.getY() * 4,
                rayStart.getZ() + ray.getZ() * 4
            );

            // Only the first hit sphere receives the click. HashMap iteration order decides which
            // one wins when boxes overlap.
            for (SphereElement sphere : spheres.values()) {
                AxisAlignedBB box = sphere.getBox();
                if (BoundingBoxUtils.calculateIntercept(box, rayStart, rayEnd) == null) continue;
                sphere.onClick(event.getButton());
                break;
            }
        });
        Enginex.registerEvent(GameTickPre.class, event -> {
            // Collision is only rechecked when the player's position changes. The position is
            // cloned so later changes to V3.playerPos don't alter the saved copy.
            if (lastPlayerPos.equals(V3.playerPos)) return;

            lastPlayerPos = V3.playerPos.clone();

            AxisAlignedBB playerBox = Enginex.getPlayer().getEntityBoundingBox();
            for (SphereElement sphere : spheres.values()) {
                AxisAlignedBB box = sphere.getBox();
                sphere.onCollision(box.intersects(playerBox));
            }
        });
    }

    @Override
    public final void unload() {}

    /**
     * The payload is read in this order: UUID, x, y, z as doubles, radius as a float, then colour
     * as an int. The handler that sends it must write fields in the same order.
     */
    public final void createSphere(ModTransfer data) {
        UUID uuid = data.readUUID();

        // Any sphere already under this UUID is dropped from the map and from WorldContext, so a
        // repeated create replaces the old sphere and doesn't leave it drawing.
        removeSphere(uuid);

        V3 pos = new V3(data.readDouble(), data.readDouble(), data.readDouble());
        float radius = data.readFloat();
        Color color = new Color(data.readInt());

        SphereElement sphere = new SphereElement(uuid, this.sphere);
        sphere.setRadius(radius).setPos(pos).setColor(color);
        spheres.put(uuid, sphere);
        WorldContext.add(sphere);
    }

    public final void removeSphere(ModTransfer data) {
        UUID uuid = data.readUUID();
        removeSphere(uuid);
    }

    /**
     * An unknown UUID does nothing; otherwise the element is taken out of rendering as well.
     */
    private void removeSphere(UUID uuid) {
        SphereElement sphere = spheres.remove(uuid);
        if (sphere == null) return;
        WorldContext.remove(sphere);
    }

    public final void changeColor(ModTransfer data) {
        UUID uuid = data.readUUID();

        SphereElement sphere = spheres.getOrDefault(uuid, null);
        // For an unknown UUID the method returns before the colour is read, leaving the rest of
        // the payload unread. The same holds for changePos and changeRadius.
        if (sphere == null) return;

        Color color = new Color(data.readInt());
        sphere.setColor(color);
    }

    public final void changePos(ModTransfer data) {
        UUID uuid = data.readUUID();

        SphereElement sphere = spheres.getOrDefault(uuid, null);
        if (sphere == null) return;

        V3 pos = new V3(data.readDouble(), data.readDouble(), data.readDouble());
        sphere.setPos(pos);
    }

    public final void changeRadius(ModTransfer data) {
        UUID uuid = data.readUUID();

        SphereElement sphere = spheres.getOrDefault(uuid, null);
        if (sphere == null) return;

        float radius = data.readFloat();
        sphere.setRadius(radius);
    }
}
