// Stand-in for the game client's API: event fired on a key press (LWJGL key code); cancelling stops the game handling it.
package dev.xdark.clientapi.event.input;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class KeyPress extends Event {

    public static final EventBus<KeyPress> BUS = new EventBus<>();

    private final int key;

    public KeyPress(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
