// Stand-in for the game client's API: event fired at the start of each frame.
package dev.xdark.clientapi.event.render;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class RenderTickPre extends Event {

    public static final EventBus<RenderTickPre> BUS = new EventBus<>();
}
