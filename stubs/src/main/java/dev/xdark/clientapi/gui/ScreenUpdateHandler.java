// Stand-in for the game client's API: a built screen's handler that runs each client tick.
package dev.xdark.clientapi.gui;

public interface ScreenUpdateHandler {

    void update(Screen screen);
}
