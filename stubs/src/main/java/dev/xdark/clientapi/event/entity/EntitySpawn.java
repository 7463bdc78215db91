// Stand-in for the game client's API: event fired when an entity joins the client world.
package dev.xdark.clientapi.event.entity;

import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class EntitySpawn extends Event {

    public static final EventBus<EntitySpawn> BUS = new EventBus<>();

    private final Entity entity;

    public EntitySpawn(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
