// Stand-in for the game client's API: event fired during the world pass, with a camera-relative modelview.
package dev.xdark.clientapi.event.render;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class RenderPass extends Event {

    public static final EventBus<RenderPass> BUS = new EventBus<>();
}
