// Stand-in for the game client's API: event fired before a name tag is drawn at the camera-relative x/y/z; cancelling hides the game's tag.
package dev.xdark.clientapi.event.render;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class NameTemplateRender extends Event {

    public static final EventBus<NameTemplateRender> BUS = new EventBus<>();

    private final String name;
    private final boolean sneaking;
    private final double x;
    private final double y;
    private final double z;

    public NameTemplateRender(String name, boolean sneaking, double x, double y, double z) {
        this.name = name;
        this.sneaking = sneaking;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String getName() {
        return name;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
