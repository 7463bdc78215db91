// Stand-in for the game client's API: event fired when the window is resized.
package dev.xdark.clientapi.event.window;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;
import dev.xdark.clientapi.render.ScaledResolution;

public class WindowResize extends Event {

    public static final EventBus<WindowResize> BUS = new EventBus<>();

    private final ScaledResolution resolution;

    public WindowResize(ScaledResolution resolution) {
        this.resolution = resolution;
    }

    public ScaledResolution getResolution() {
        return resolution;
    }
}
