// Stand-in for the game client's API: event fired at the start of each client tick.
package dev.xdark.clientapi.event.lifecycle;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class GameTickPre extends Event {

    public static final EventBus<GameTickPre> BUS = new EventBus<>();
}
