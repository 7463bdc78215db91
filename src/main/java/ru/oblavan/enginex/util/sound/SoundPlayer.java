/*
 * Plays sounds through the client API's sound handler by building a SoundRequest and passing it to
 * playSound. The resource-location entry point fills in defaults step by step through private
 * overloads: position V3.playerPos, category MASTER, attenuation NONE. The URL entry point wraps
 * its string in an "http" ResourceLocation and builds its request in one place. The two paths
 * differ: only the resource-location path halves the volume and sets repeating to false.
 */
package ru.oblavan.enginex.util.sound;

import dev.xdark.clientapi.resource.ResourceLocation;
import dev.xdark.clientapi.sound.SoundCategory;
import dev.xdark.clientapi.sound.SoundRequest;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.V3;

public final class SoundPlayer {

    public static void play(ResourceLocation resourceLocation, float volume, float pitch) {
        play(resourceLocation, V3.playerPos, volume, pitch);
    }

    private static void play(ResourceLocation resourceLocation, V3 pos, float volume, float pitch) {
        play(resourceLocation, pos, volume, pitch, SoundCategory.MASTER);
    }

    private static void play(ResourceLocation resourceLocation, V3 pos, float volume, float pitch, SoundCategory soundCategory) {
        play(resourceLocation, pos, volume, pitch, soundCategory, SoundRequest.AttenuationType.NONE);
    }

    private static void play(ResourceLocation resourceLocation, V3 pos, float volume, float pitch, SoundCategory soundCategory, SoundRequest.AttenuationType attenuationType) {
        // The volume is halved on this path only, so a requested 1.0 reaches the handler as 0.5;
        // the URL overload passes its volume unchanged.
        volume = volume / 2f;
        // Position coordinates are cast from double to float because the builder takes floats.
        SoundRequest sound = SoundRequest.Builder.builder().category(soundCategory).location(resourceLocation).pitch(pitch).volume(volume)
                .repeating(false).posX((float) pos.getX()).posY((float) pos.getY()).posZ((float) pos.getZ())
                .attenuationType(attenuationType).build();
        Enginex.getClientApi().soundHandler().playSound(sound);
    }

    public static void play(String url, float volume, float pitch) {
        play(url, V3.playerPos, volume, pitch, SoundCategory.MASTER, SoundRequest.AttenuationType.NONE);
    }

    public static void play(String url, V3 pos, float volume, float pitch, SoundCategory soundCategory, SoundRequest.AttenuationType attenuationType) {
        // The URL string becomes the path under the "http" namespace, and repeating is left at the
        // builder's default.
        SoundRequest request = SoundRequest.Builder.builder().category(soundCategory).location(ResourceLocation.of("http", url)).pitch(pitch).volume(volume)
                .posX((float) pos.getX()).posY((float) pos.getY()).posZ((float) pos.getZ())
                .attenuationType(attenuationType).build();
        play(request);
    }

    private static void play(SoundRequest request) {
        Enginex.getClientApi().soundHandler().playSound(request);
    }
}
