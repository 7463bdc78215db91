// Stand-in for the game client's API: event fired after each frame (GUI included) is drawn.
package dev.xdark.clientapi.event.render;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class RenderTickPost extends Event {

    public static final EventBus<RenderTickPost> BUS = new EventBus<>();
}
