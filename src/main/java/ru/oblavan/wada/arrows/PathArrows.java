/*
 * Keeps path arrows keyed by UUID and adds them to or removes them from the world context as
 * messages arrive. show builds an arrow from a message, and remove, clear and color act on
 * existing map entries. Without an end point the arrow follows the player toward the start point.
 * The constructor loads both textures under the names PathArrow uses.
 */
package ru.oblavan.wada.arrows;

import java.util.HashMap;
import java.util.UUID;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.renderer.contexts.WorldContext;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.AbstractModule;

public class PathArrows extends AbstractModule {

    private final HashMap<UUID, PathArrow> arrows;

    public PathArrows() {
        arrows = new HashMap<>();
        Enginex.getTextureManager().loadTextureFromUrl(
                "https://storage.example/textures/patharrows/arrow_v5.png",
                "wada/arrows/arrow.png", "428ebd85cfa5420a966f5aa2942ceae60d524bf2");
        Enginex.getTextureManager().loadTextureFromUrl(
                "https://storage.example/textures/patharrows/arrow_outline_v4.png",
                "wada/arrows/arrow_outline.png", "e490f9f1dbd395b8e442150c21fdf29c4f346c50");
    }

    @Override
    public void unload() {
    }

    public void show(ModTransfer data) {
        UUID uuid = data.readUUID();
        Color color = new Color(data.readInt());
        // Message layout is UUID, int color and three start doubles, then three end doubles only
        // if bytes remain.
        V3 start = new V3(data.readDouble(), data.readDouble(), data.readDouble());

        PathArrow arrow;
        if (data.isReadable()) {
            V3 end = new V3(data.readDouble(), data.readDouble(), data.readDouble());
            arrow = new PathArrow(start, end);
        } else {
            arrow = new PathArrow(start);
        }
        arrow.setColor(color);
        // An arrow shown again under its id replaces the one before in the world too.
        PathArrow old = arrows.put(uuid, arrow);
        if (old != null) WorldContext.remove(old);

        WorldContext.add(arrow);
    }

    public void remove(ModTransfer data) {
        UUID uuid = data.readUUID();
        PathArrow arrow = arrows.remove(uuid);
        // Unknown ids are ignored.
        if (arrow == null) return;
        WorldContext.remove(arrow);
    }

    public void clear() {
        // Elements leave the world before the map is emptied, so no arrow stays drawn without an
        // entry.
        WorldContext.remove(arrows.values().toArray(new AbstractElement[0]));
        arrows.clear();
    }

    public void color(ModTransfer data) {
        UUID uuid = data.readUUID();
        PathArrow arrow = arrows.getOrDefault(uuid, null);
        if (arrow == null) return;
        // Recolours in place through the arrow's existing Color object; unknown ids are skipped
        // above.
        arrow.getColor().setDecimal(data.readInt());
    }

}
