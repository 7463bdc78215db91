package ru.oblavan.enginex;

import org.junit.Test;

import ru.oblavan.enginex.renderer.OverlayRenderHandler;
import ru.oblavan.enginex.renderer.PostOverlayRenderHandler;
import ru.oblavan.enginex.renderer.WorldRenderHandler;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.enginex.renderer.contexts.PostOverlay;
import ru.oblavan.wada.ModTest;
import ru.oblavan.wada.Wada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start through ModMain.load, unload of the modules and Enginex, and a second load.
 */
public class EnginexStartTest extends ModTest {

    private static final String BOOSTER = "send wada:booster_make_perm uuid:11111111-1111-1111-1111-111111111111"
            + " string:I string:Boost string:Alice string:FF0000";

    private long boosterLabels() {
        return client.drawnStrings().stream().filter(s -> s.contains("Boost")).count();
    }

    @Test
    public void loadUnloadAndLoadAgain() {
        // Load sends wada:loaded once, empty, and nothing else.
        assertEquals(1, client.sentPayloads().size());
        assertEquals("wada:loaded", client.sentPayloads().get(0).channel);
        assertEquals(0, client.sentPayloads().get(0).data.length);

        Overlay overlay = Overlay.get();
        PostOverlay postOverlay = PostOverlay.get();
        // The NPC module spawns an entity into the world; its unload takes it out again.
        play("send npc:change_world string:w",
                "send npc:add int:7 string:w double:2 double:64 double:2 double:0 double:0 double:0 string:Npc"
                        + " boolean:false int:0 double:-1 string:default boolean:false int:0",
                BOOSTER, "wait 1");
        assertEquals(2, client.world().getLoadedEntityList().size());
        assertEquals(1, boosterLabels());

        client.unload();
        assertNull(Enginex.getInstance());
        // Another mod that used the engine unloads after: there is nothing left to unload.
        Enginex.unload();
        assertEquals(1, client.world().getLoadedEntityList().size());
        assertTrue(OverlayRenderHandler.getOverlay().getChilds().isEmpty());
        assertTrue(WorldRenderHandler.getContext().getChilds().isEmpty());

        client.load(new Wada());
        assertEquals(1, sent("wada:loaded").size());
        assertNotSame(overlay, Overlay.get());
        assertNotSame(postOverlay, PostOverlay.get());
        // PostOverlay, InventoryContext and one tooltip panel: the old panel went with the old load.
        assertEquals(3, PostOverlayRenderHandler.getOverlay().getChilds().size());
        client.runFrames(2);
        assertFalse(drawn("Alice"));
        // One handler and one drawing per load: the booster shows once.
        play(BOOSTER, "wait 1");
        assertEquals(1, boosterLabels());
    }
}
