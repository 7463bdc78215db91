// Stand-in for the game client's API: the chat input screen.
package dev.xdark.clientapi.gui.ingame;

import dev.xdark.clientapi.gui.Screen;

public class ChatScreen extends Screen {
}
