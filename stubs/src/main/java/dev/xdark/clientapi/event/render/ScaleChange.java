// Stand-in for the game client's API: event fired when the GUI scale changes.
package dev.xdark.clientapi.event.render;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class ScaleChange extends Event {

    public static final EventBus<ScaleChange> BUS = new EventBus<>();
}
