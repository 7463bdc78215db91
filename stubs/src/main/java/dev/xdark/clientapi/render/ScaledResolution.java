// Stand-in for the game client's API: the GUI size after the game's GUI scale.
package dev.xdark.clientapi.render;

public interface ScaledResolution {

    int getScaledWidth();

    int getScaledHeight();

    double getScaledWidth_double();

    double getScaledHeight_double();

    int getScaleFactor();
}
