// Stand-in for the game client's API: event fired each tick the local player moves; x/y/z is the movement input (z = forward).
package dev.xdark.clientapi.event.entity;

import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class Travel extends Event {

    public static final EventBus<Travel> BUS = new EventBus<>();

    private final Entity entity;
    private final double x;
    private final double y;
    private final double z;

    public Travel(Entity entity, double x, double y, double z) {
        this.entity = entity;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Entity getEntity() {
        return entity;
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
}
