// Stand-in for the game client's API: the owner token of a mod's event handlers.
package dev.xdark.clientapi.event;

public class Listener {

    /** Stops every handler registered with this listener (the client does this when the mod unloads). */
    public void dispose() {
        EventBus.unregisterAll(this);
    }
}
