package ru.oblavan.wada;

import io.netty.buffer.ByteBuf;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

import ru.oblavan.enginex.renderer.contexts.WorldPostContext;
import ru.oblavan.wada.elements.WorldMarker;
import standin.Client;
import standin.ClientWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * World markers: server markers (wada:marker_create/remove), the marker menu with its slots
 * (wada:marker_preset), the delay bar (wada:marker_delay) and the server's answer
 * (wada:marker_accept).
 */
public class WorldMarkersManagerTest extends WorldTest {

    private static final String PRESET = "send wada:marker_preset string:a.png int:16711680 string:b.png int:65280"
            + " string:c.png int:255 string:d.png int:16776960";
    /** The slot drawn above the crosshair (index 0, the top key's), in GUI units. */
    private static final String UPPER_SLOT = "mouse 213 60";

    @Before
    public void cacheRingTextures() {
        cacheTexture("c8ac4a234a7c96b143b20f321e89b91e8098a9f5", new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB));
        cacheTexture("cf53ebc5ef577ddced4f6bec6d0c906aa4cd51b8", new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB));
    }

    /**
     * Fills the slots (which creates the module and its key bindings), binds the menu to M and puts
     * a wall block 3.5 blocks ahead at eye height: the look ray hits it, the marker stands before it.
     */
    private void presetWithWallAhead() {
        play(PRESET);
        client.settings().getBindingByName("key.marker.menu").setKeyCode(Keyboard.KEY_M);
        client.world().setBlock(0, 65, 4, ClientWorld.STONE);
    }

    @Test
    public void serverMarkerShowsItsTextAndDistanceUntilRemoved() {
        // The packet that creates the module also carries the first marker, which grows in over
        // 0.3 s by the clock.
        play("send wada:marker_create string:m1 double:0.5 double:64 double:6.5 string:icon.png int:16711680 string:Bob");
        WorldMarker marker = (WorldMarker) WorldPostContext.get().getChilds().stream()
                .filter(e -> e instanceof WorldMarker).findFirst().get();
        waitFor(() -> marker.getScale().getX() == 1);
        assertTrue(drawn("Bob"));
        assertTrue(drawn("6м"));
        // Its red beam stands straight ahead.
        BufferedImage shot = shot();
        assertTrue(count(shot, 0xFF0000, 400, 150, 454, 340) > 200);
        assertEquals(count(shot, 0xFF0000, 400, 150, 454, 340), count(shot, 0xFF0000));

        play("send wada:marker_remove string:m1", "wait 1");
        assertFalse(drawn("Bob"));
    }

    @Test
    public void menuPlacesTheHoveredSlotAndKeepsTheMarkerUntilAccepted() {
        presetWithWallAhead();
        play("key hold M", "wait 5", UPPER_SLOT, "wait 1");
        // The preview takes the slot's colour at once, while the slot still fades into it.
        assertTrue(count(shot(), 0xFF0000, 400, 380, 454, 440) > 10);
        play("key release M", "wait 2");

        List<Client.Payload> sent = sent("wada:marker_create");
        assertEquals(1, sent.size());
        ByteBuf buf = sent.get(0).buf();
        assertEquals(0, buf.readInt());
        // On the ground before the wall, at the block's centre.
        assertEquals(0.5, buf.readDouble(), 1e-9);
        assertEquals(64.01, buf.readDouble(), 1e-9);
        assertEquals(3.5, buf.readDouble(), 1e-9);
        // The placed marker stays, looked at, until the server accepts it.
        assertTrue(drawn("3м"));
        play("send wada:marker_accept", "wait 1");
        assertFalse(drawn("3м"));
    }

    @Test
    public void middleButtonHeldOpensTheMenuAndItsReleasePlacesTheHoveredSlot() {
        play("send wada:marker_preset string:a.png int:16711680 string:b.png int:65280", "button hold 2", "wait 5",
                UPPER_SLOT, "wait 1", "button release 2", "wait 1");

        List<Client.Payload> sent = sent("wada:marker_create");
        assertEquals(1, sent.size());
        assertEquals(28, sent.get(0).data.length);
        assertEquals(0, sent.get(0).buf().readInt());
    }

    @Test
    public void markerKeysOnAKeyOrAMouseButtonPlaceTheirSlotOncePerPress() {
        presetWithWallAhead();
        play("bind key.marker.top KEY_1", "key press KEY_1", "wait 1", "send wada:marker_accept");
        client.settings().getBindingByName("key.marker.bottom").setKeyCode(-99);
        play("click 1", "wait 1");

        List<Client.Payload> sent = sent("wada:marker_create");
        assertEquals(2, sent.size());
        assertEquals(0, sent.get(0).buf().readInt());
        assertEquals(1, sent.get(1).buf().readInt());
    }

    @Test
    public void delayHidesTheSlotsForItsTime() {
        presetWithWallAhead();
        play("send wada:marker_delay double:1", "key hold M", "wait 5", UPPER_SLOT, "wait 1");
        assertTrue(drawn("\ue0c6"));
        assertFalse(drawn("Выберите"));
        play("key release M", "wait 1");
        assertTrue(sent("wada:marker_create").isEmpty());

        play("wait 20", "key hold M", "wait 5", "mouse 100 100", UPPER_SLOT, "wait 1");
        assertFalse(drawn("\ue0c6"));
        assertTrue(drawn("Выберите"));
        play("key release M", "wait 1");
        assertEquals(1, sent("wada:marker_create").size());
    }
}
