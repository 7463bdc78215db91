// Stand-in for the game client's API: event fired on a mouse wheel move (+-120 per notch, positive = up).
package dev.xdark.clientapi.event.input;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class MouseWheel extends Event {

    public static final EventBus<MouseWheel> BUS = new EventBus<>();

    private final int wheel;

    public MouseWheel(int wheel) {
        this.wheel = wheel;
    }

    public int getWheel() {
        return wheel;
    }
}
