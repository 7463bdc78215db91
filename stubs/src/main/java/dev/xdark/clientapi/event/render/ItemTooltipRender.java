// Stand-in for the game client's API: event fired when an item tooltip is drawn.
package dev.xdark.clientapi.event.render;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class ItemTooltipRender extends Event {

    public static final EventBus<ItemTooltipRender> BUS = new EventBus<>();
}
