// Stand-in for the game client's API: event fired at the end of each client tick.
package dev.xdark.clientapi.event.lifecycle;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class GameTickPost extends Event {

    public static final EventBus<GameTickPost> BUS = new EventBus<>();
}
