// Stand-in for the game client's API: the game's tick timer.
package dev.xdark.clientapi.game;

public interface Timer {

    /** Ticks elapsed since the previous frame. */
    float getElapsedPartialTicks();

    /** Fraction of the current tick, in [0, 1), for interpolation. */
    float getRenderPartialTicks();
}
