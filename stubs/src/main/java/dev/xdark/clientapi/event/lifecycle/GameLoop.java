// Stand-in for the game client's API: event fired on every main loop iteration.
package dev.xdark.clientapi.event.lifecycle;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class GameLoop extends Event {

    public static final EventBus<GameLoop> BUS = new EventBus<>();
}
