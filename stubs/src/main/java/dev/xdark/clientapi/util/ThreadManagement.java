// Stand-in for the game client's API: creates the threads mods run work on.
package dev.xdark.clientapi.util;

public interface ThreadManagement {

    /** A new, not yet started thread running the task. */
    Thread newThread(Runnable task);
}
