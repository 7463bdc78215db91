// Stand-in for the game client's API: hands out listeners for a mod's event handlers.
package dev.xdark.clientapi.event;

public interface EventBusFactory {

    Listener createListener();
}
