// Stand-in for the game client's API: the running game (player, screens, window, main-thread tasks).
package dev.xdark.clientapi.game;

import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.entity.EntityPlayerSP;
import dev.xdark.clientapi.gui.Screen;

public interface Minecraft {

    /** The local player, or null outside a world. */
    EntityPlayerSP getPlayer();

    /** The screen shown, the very object given to displayScreen, or null. */
    Screen currentScreen();

    Timer getTimer();

    int getDisplayWidth();

    int getDisplayHeight();

    /** Shows the screen (null closes it); fires ScreenDisplay, which can veto the change. */
    void displayScreen(Screen screen);

    Entity getRenderViewEntity();

    /** Runs the task later on the game (GL) thread; callable from any thread. */
    void execute(Runnable task);

    void setIngameFocus();

    void setIngameNotInFocus();

    boolean inGameHasFocus();
}
