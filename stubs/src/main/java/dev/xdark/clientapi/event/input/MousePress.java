// Stand-in for the game client's API: event fired on a mouse button press (state true) or release (state false).
package dev.xdark.clientapi.event.input;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class MousePress extends Event {

    public static final EventBus<MousePress> BUS = new EventBus<>();

    private final int button;
    private final boolean state;

    public MousePress(int button, boolean state) {
        this.button = button;
        this.state = state;
    }

    public int getButton() {
        return button;
    }

    public boolean getState() {
        return state;
    }
}
