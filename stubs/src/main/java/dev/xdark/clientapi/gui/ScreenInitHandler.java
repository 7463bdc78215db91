// Stand-in for the game client's API: a built screen's handler that runs when the screen is shown.
package dev.xdark.clientapi.gui;

public interface ScreenInitHandler {

    void init(Screen screen);
}
