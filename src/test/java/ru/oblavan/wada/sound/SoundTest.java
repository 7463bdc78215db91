/*
 * Drives the mod by sending packets on its wada sound channels, then reads the SoundRequests that
 * the test client's sound handler recorded, in arrival order, and checks their location, position,
 * volume, pitch, category and attenuation. The second test reaches the same handler through a
 * dialog's click sound and through a direct SoundPlayer call.
 */
package ru.oblavan.wada.sound;

import dev.xdark.clientapi.resource.ResourceLocation;
import dev.xdark.clientapi.sound.SoundCategory;
import dev.xdark.clientapi.sound.SoundRequest;

import java.util.List;

import org.junit.Test;

import ru.oblavan.enginex.util.sound.SoundPlayer;
import ru.oblavan.wada.DialogTest;
import ru.oblavan.wada.ModTest;
import standin.Client;

import static org.junit.Assert.assertEquals;

/**
 * wada:play_sound and wada:sound_preload reach the client's sound handler.
 */
public class SoundTest extends ModTest {

    @Test
    public void playAndPreload() {
        // After the URL come x, y and z, then volume and pitch as floats; the asserts below tie
        // the closing ints 8 and 1 to AMBIENT and LINEAR.
        play("send wada:play_sound string:https://s.example/a.ogg double:1 double:2 double:3 float:0.7 float:1.3 int:8 int:1",
                "send wada:sound_preload string:https://s.example/b.ogg string:https://s.example/c.ogg");
        List<Client.Sound> sounds = client.sounds();
        // One played sound plus one for each of the two preloaded URLs.
        assertEquals(3, sounds.size());
        SoundRequest request = sounds.get(0).request;
        // A URL becomes a location in the http namespace whose path is the whole URL.
        assertEquals(ResourceLocation.of("http", "https://s.example/a.ogg"), request.getLocation());
        assertEquals(1, request.getPosX(), 0);
        assertEquals(2, request.getPosY(), 0);
        assertEquals(3, request.getPosZ(), 0);
        assertEquals(0.7F, request.getVolume(), 0);
        assertEquals(1.3F, request.getPitch(), 0);
        assertEquals(SoundCategory.AMBIENT, request.getCategory());
        assertEquals(SoundRequest.AttenuationType.LINEAR, request.getAttenuationType());
        // Preloading plays each URL and mutes it at once.
        assertEquals("https://s.example/c.ogg", sounds.get(2).request.getLocation().getPath());
        // Both preload volumes must be zero, since the two non-negative volumes can only sum to 0
        // if each is 0.
        assertEquals(0, sounds.get(1).volume + sounds.get(2).volume, 0);
    }

    @Test
    public void volumeAndPitchReachTheRequest() {
        // The dialog's textures come from the cache, so nothing is fetched.
        DialogTest.cacheTextures();
        // A dialog answer is selected with a click sound at volume 1.5, halved on its way.
        play("send wada:open_dialog string:T boolean:false boolean:false double:0 double:0 boolean:true"
                + " int:0 int:0 string:Yes string:No");
        // findFirst().get() throws if no click sound was recorded, which fails the test.
        SoundRequest click = client.sounds().stream().map(s -> s.request)
                .filter(r -> r.getLocation().getPath().equals("sounds/random/click.ogg")).findFirst().get();
        assertEquals(0.75F, click.getVolume(), 0);
        SoundPlayer.play("https://s.example/d.ogg", 0.4F, 1.5F);
        // SoundPlayer.play goes straight to the handler, so its request is the newest one; taking
        // the last element keeps the check independent of how many sounds the dialog played.
        SoundRequest url = client.sounds().get(client.sounds().size() - 1).request;
        assertEquals(0.4F, url.getVolume(), 0);
        assertEquals(1.5F, url.getPitch(), 0);
    }
}
