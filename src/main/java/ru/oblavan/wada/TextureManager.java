/*
 * Reads texture records from a packet and asks the engine's texture manager to load each one from
 * its URL until no data remain.
 */
package ru.oblavan.wada;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.ModTransfer;

public class TextureManager extends AbstractModule {

    @Override
    public final void unload() {
    }

    /**
     * Each record holds url, path and hash strings and an animated flag, then a frame count and
     * speed only when animated.
     */
    public static void loadTextures(ModTransfer data) {
        while (data.isReadable()) {
            String url = data.readString();
            String path = data.readString();
            String hash = data.readString();
            boolean isAnimated = data.readBoolean();
            if (isAnimated) {
                int frameCount = data.readInt();
                double frameSpeed = data.readDouble();
                Enginex.getTextureManager().loadAnimatedTextureFromUrl(url, path, hash, frameCount, frameSpeed);
            } else {
                Enginex.getTextureManager().loadTextureFromUrl(url, path, hash);
            }
        }
    }

}
