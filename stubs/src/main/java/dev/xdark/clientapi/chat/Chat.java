// Stand-in for the game client's API: the chat window.
package dev.xdark.clientapi.chat;

public interface Chat {

    /** Shows a line in the local chat. */
    void printChatMessage(String message);

    /** Sends a chat line (or command) to the server. */
    void sendChatMessage(String message);
}
