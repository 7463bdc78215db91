// Stand-in for the game client's API: a built screen's handler that runs when the screen is closed or replaced.
package dev.xdark.clientapi.gui;

public interface ScreenCloseHandler {

    void close(Screen screen);
}
