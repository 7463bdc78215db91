// Stand-in for the game client's API: event fired before the crosshair is drawn; cancelling hides it.
package dev.xdark.clientapi.event.render;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class CursorRender extends Event {

    public static final EventBus<CursorRender> BUS = new EventBus<>();
}
