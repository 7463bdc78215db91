// Stand-in for the game client's API: event fired when a tooltip is drawn.
package dev.xdark.clientapi.event.render;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class TooltipRender extends Event {

    public static final EventBus<TooltipRender> BUS = new EventBus<>();
}
