// Stand-in for the game client's API: event fired when the camera transform is applied; cancelling skips the game's own transform.
package dev.xdark.clientapi.event.render;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class OrientCamera extends Event {

    public static final EventBus<OrientCamera> BUS = new EventBus<>();
}
