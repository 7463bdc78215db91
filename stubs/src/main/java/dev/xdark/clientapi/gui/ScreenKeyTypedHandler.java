// Stand-in for the game client's API: a built screen's handler that receives key input (the client never closes the screen on ESC itself).
package dev.xdark.clientapi.gui;

public interface ScreenKeyTypedHandler {

    void keyTyped(Screen screen, char typedChar, int keyCode);
}
