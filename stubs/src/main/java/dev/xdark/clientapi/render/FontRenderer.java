// Stand-in for the game client's API: the game's text renderer.
package dev.xdark.clientapi.render;

public interface FontRenderer {

    /** Draws the text; returns the x after it. */
    int drawString(String text, float x, float y, int argb, boolean shadow);

    int getStringWidth(String text);
}
