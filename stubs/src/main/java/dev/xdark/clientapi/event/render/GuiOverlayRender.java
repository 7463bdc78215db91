// Stand-in for the game client's API: event fired while the in-game HUD is drawn.
package dev.xdark.clientapi.event.render;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class GuiOverlayRender extends Event {

    public static final EventBus<GuiOverlayRender> BUS = new EventBus<>();
}
