/*
 * Handles sound messages from a ModTransfer buffer. play reads the URL, position, volume, pitch,
 * category id and attenuation id in that order and passes them to SoundPlayer. preLoad reads URLs
 * until the buffer is exhausted and starts each one through the client sound handler.
 */
package ru.oblavan.wada.sound;

import dev.xdark.clientapi.resource.ResourceLocation;
import dev.xdark.clientapi.sound.SoundCategory;
import dev.xdark.clientapi.sound.SoundHandler;
import dev.xdark.clientapi.sound.SoundRequest;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.enginex.util.sound.SoundPlayer;
import ru.oblavan.wada.AbstractModule;

public class SoundModule extends AbstractModule {

    @Override
    public void unload() {

    }

    public static void play(ModTransfer data) {
        String url = data.readString();
        // Java evaluates arguments left to right, so the three doubles are read as x, y, z in that
        // order.
        V3 pos = new V3(data.readDouble(), data.readDouble(), data.readDouble());
        float volume = data.readFloat();
        float pitch = data.readFloat();
        // Both ids go through array lookups by declaration order, so an out-of-range id throws
        // before anything plays.
        SoundCategory category = SoundCategoryEnum.getById(data.readInt());
        SoundRequest.AttenuationType attenuationType = AttenuationTypeEnum.getById(data.readInt());

        SoundPlayer.play(
                url,
                pos,
                volume,
                pitch,
                category,
                attenuationType
        );
    }

    public static void preLoad(ModTransfer data) {
        while (data.isReadable()) {
            String url = data.readString();
            // Each URL becomes a resource location under the "http" namespace, played as a
            // non-attenuated MASTER sound.
            SoundRequest request = SoundRequest.Builder.builder()
                    .category(SoundCategory.MASTER)
                    .location(ResourceLocation.of("http", url))
                    .pitch(1F)
                    .volume(1F)
                    .attenuationType(SoundRequest.AttenuationType.NONE)
                    .build();

            // Start the sound muted so it gets loaded ahead of time
            SoundHandler handler = Enginex.getClientApi().soundHandler();
            String soundId = handler.playSound(request);
            // The request itself is built at volume 1; silencing it relies on setVolume running
            // right after playSound with the returned id.
            handler.setVolume(soundId, 0);
        }
    }

}
