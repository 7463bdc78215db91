// Stand-in for the game client's API: event fired after all entities are drawn.
package dev.xdark.clientapi.event.render;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class EntitiesRenderPost extends Event {

    public static final EventBus<EntitiesRenderPost> BUS = new EventBus<>();
}
