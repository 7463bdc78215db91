// Stand-in for the game client's API: the raw mouse movement reader.
package dev.xdark.clientapi.util;

public interface MouseHelper {

    /** Raw mouse X movement since the last update. */
    int getDeltaX();
}
