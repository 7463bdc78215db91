// Stand-in for the game client's API: event fired before a screen is shown (null = closing); cancelling vetoes the change.
package dev.xdark.clientapi.event.gui;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;
import dev.xdark.clientapi.gui.Screen;

public class ScreenDisplay extends Event {

    public static final EventBus<ScreenDisplay> BUS = new EventBus<>();

    private final Screen screen;

    public ScreenDisplay(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }
}
