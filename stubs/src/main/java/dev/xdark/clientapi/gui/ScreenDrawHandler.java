// Stand-in for the game client's API: a built screen's handler that draws the screen each frame.
package dev.xdark.clientapi.gui;

public interface ScreenDrawHandler {

    void drawScreen(Screen screen, int mouseX, int mouseY, float partialTicks);
}
