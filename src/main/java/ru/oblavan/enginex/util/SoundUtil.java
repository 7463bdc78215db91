package ru.oblavan.enginex.util;

import dev.xdark.clientapi.resource.ResourceLocation;

import ru.oblavan.enginex.util.sound.SoundPlayer;

/**
 * Plays game sounds by resource path, such as "sounds/random/click.ogg", at the player's
 * position. A path here is a game resource, not a URL.
 */
public final class SoundUtil {

    public static void play(String path) {
        play(path, 1F, 1F);
    }

    public static void play(String path, float volume, float pitch) {
        SoundPlayer.play(ResourceLocation.of(path), volume, pitch);
    }

}
