// Stand-in for the game client's API: event fired before an entity is drawn.
package dev.xdark.clientapi.event.render;

import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class EntityRender extends Event {

    public static final EventBus<EntityRender> BUS = new EventBus<>();

    private final Entity entity;

    public EntityRender(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
