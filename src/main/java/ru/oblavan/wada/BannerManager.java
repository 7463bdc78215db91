/*
 * Keeps world-space banner images keyed by UUID and adds them to or removes them from WorldContext
 * when ModTransfer messages arrive. make reads a UUID string, a texture, three position doubles,
 * two rotation doubles and two size doubles, in that order. remove reads only the UUID.
 */
package ru.oblavan.wada;

import java.util.HashMap;
import java.util.UUID;

import ru.oblavan.enginex.element.Image;
import ru.oblavan.enginex.renderer.contexts.WorldContext;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

public class BannerManager extends AbstractModule {

    private final HashMap<UUID, Image> banners = new HashMap<>();

    @Override
    public final void unload() {
    }

    public final void make(ModTransfer data) {
        // The fields are read in a fixed order that must match the sender. A malformed UUID string
        // makes fromString throw before anything is stored.
        UUID uuid = UUID.fromString(data.readString());
        String texture = data.readString();
        V3 pos = new V3(data.readDouble(), data.readDouble(), data.readDouble());
        V3 rotation = new V3(data.readDouble(), data.readDouble());
        V3 size = new V3(data.readDouble(), data.readDouble());

        Image banner = new Image(texture);
        // The image is centred on its position, so pos marks the middle of the banner and not a
        // corner.
        banner.setOrigin(Relative.CENTER).setPos(pos).setRotation(rotation).setSize(size);

        banners.put(uuid, banner);
        WorldContext.add(banner);
    }

    public final void remove(ModTransfer data) {
        UUID uuid = UUID.fromString(data.readString());

        // If the UUID is unknown, the message is ignored and WorldContext is not touched.
        if (!banners.containsKey(uuid)) return;
        Image banner = banners.remove(uuid);
        WorldContext.remove(banner);
    }
}
