// Stand-in for the game client's API: the entry point a mod implements.
package dev.xdark.clientapi.entry;

import dev.xdark.clientapi.ClientApi;

public interface ModMain {

    void load(ClientApi clientApi);

    void unload();
}
