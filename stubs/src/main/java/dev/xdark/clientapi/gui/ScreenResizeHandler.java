// Stand-in for the game client's API: a built screen's handler that runs when the window is resized.
package dev.xdark.clientapi.gui;

import dev.xdark.clientapi.game.Minecraft;
public interface ScreenResizeHandler {

    void resize(Screen screen, Minecraft mc, int newWidth, int newHeight);
}
