/*
 * Tests the NPC packets by finding the spawned client entity by id with world().getEntity. add
 * fixes the position x and y, the rotations, the name Bob, the skin and a main-hand item. The id,
 * world, z, view distance and head turning vary. The first test checks that each packet is applied
 * to the entity. It also shows that hide removes only the entity, keeping its data for show. The
 * second shows that the NPC exists only when its world is current, it is within view distance and
 * its chunk is loaded.
 */
package ru.oblavan.wada.npc;

import com.mojang.authlib.GameProfile;

import dev.xdark.clientapi.entity.AbstractClientPlayer;
import dev.xdark.clientapi.entity.PlayerModelPart;
import dev.xdark.clientapi.inventory.EntityEquipmentSlot;

import org.junit.Test;

import ru.oblavan.wada.WorldTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NpcTest extends WorldTest {

    /** npc:add standing, its head turning to the player when asked, a sword in the main hand. */
    private static String add(int id, String world, double z, double viewDistance, boolean headRotation) {
        return "send npc:add int:" + id + " string:" + world + " double:2.5 double:64 double:" + z
                + " double:180 double:10 double:170 string:Bob boolean:" + headRotation + " int:0 double:" + viewDistance
                + " string:slim boolean:true string:\"file:///skins/bob.png\" string:d1 int:1 int:0 item:276,1,0";
    }

    private AbstractClientPlayer npc(int id) {
        return (AbstractClientPlayer) client.world().getEntity(id);
    }

    @Test
    public void npcIsSpawnedAsAPlayerAndFollowsItsPackets() {
        // With -1 as the view distance, the NPC appears by the next frame, 6 blocks from the
        // player.
        play(add(500, "world", 6.5, -1, false), "frames 1");
        AbstractClientPlayer npc = npc(500);
        GameProfile profile = npc.getGameProfile();
        assertEquals("Bob", profile.getName());
        assertEquals("file:///skins/bob.png", profile.getProperties().get("skinURL").iterator().next().getValue());
        assertEquals("d1", profile.getProperties().get("skinDigest").iterator().next().getValue());
        // Index 0 expects the NPC's entry to be the only player info.
        assertEquals("slim", client.playerInfos().get(0).skinType);
        assertTrue(npc.isWearing(PlayerModelPart.HAT));
        assertEquals(180, npc.getRotationYaw(), 0);
        assertEquals(10, npc.getRotationPitch(), 0);
        assertEquals(170, npc.getRenderYawOffset(), 0);
        assertEquals(276, npc.getItemInSlot(EntityEquipmentSlot.MAINHAND).getItem().getId());
        // An empty slot reads as item id 0.
        assertEquals(0, npc.getItemInSlot(EntityEquipmentSlot.HEAD).getItem().getId());
        assertTrue(drawn("Bob"));

        play("send npc:pos int:500 string:world double:3.5 double:65 double:7.5 double:90 double:0 double:90",
                "send npc:name int:500 string:Robert", "send npc:state int:500 int:3",
                "send npc:equipment int:500 int:1 int:5 item:310,1,0", "frames 1");
        assertEquals(3.5, npc.getX(), 0);
        assertEquals(7.5, npc.getZ(), 0);
        assertEquals(90, npc.getRotationYaw(), 0);
        assertTrue(drawn("Robert"));
        assertTrue(npc.isSneaking());
        assertEquals(310, npc.getItemInSlot(EntityEquipmentSlot.HEAD).getItem().getId());
        assertEquals(0, npc.getItemInSlot(EntityEquipmentSlot.MAINHAND).getItem().getId());

        play("send npc:hide int:500");
        // The hide takes effect at once, without a frame.
        assertNull(npc(500));
        play("send npc:show int:500");
        // show brings the NPC back with its updated name and position.
        assertEquals("Robert", npc(500).getGameProfile().getName());
        assertEquals(3.5, npc(500).getX(), 0);
        play("send npc:remove int:500");
        assertNull(npc(500));
    }

    @Test
    public void viewDistanceAndWorldDecideWhetherTheNpcIsThere() {
        // NPC 501 is about 6.3 blocks away, sqrt(2² + 6²), which is within 8. NPC 502 is in a
        // world that is not current.
        play(add(501, "world", 6.5, 8, true), add(502, "nether", 4.5, 30, false));
        waitSeconds(0.15);
        assertEquals("Bob", npc(501).getGameProfile().getName());
        assertNull(npc(502));
        // Facing the player at (0.5, 0.5): 2 blocks to -x and 6 to -z.
        assertEquals(Math.toDegrees(Math.atan2(2, -6)), npc(501).getRotationYawHead(), 0.01);

        // From z -10, NPC 501 is about 16.6 blocks away, sqrt(2² + 16.5²), which is past its 8.
        play("player 0.5 64 -10");
        waitSeconds(0.15);
        assertNull(npc(501));
        // A view distance of 30 takes in the 16.6 blocks.
        play("send npc:view_distance int:501 double:30");
        waitSeconds(0.15);
        assertEquals(501, npc(501).getEntityId());
        // Sent to another world it goes; sent back, in view, it comes again.
        play("send npc:pos int:501 string:nether double:2.5 double:64 double:6.5 double:0 double:0 double:0");
        // Changing to another world removes the NPC at once, without any wait.
        assertNull(npc(501));
        play("send npc:pos int:501 string:world double:2.5 double:64 double:-4.5 double:0 double:0 double:0");
        // At z -4.5 it is about 5.85 blocks from the player, sqrt(2² + 5.5²), which is within 30.
        waitSeconds(0.15);
        assertEquals(-4.5, npc(501).getZ(), 0);

        // In view but in a chunk not loaded (z 100.5 is in chunk 6): it waits for the chunk.
        play(add(504, "world", 100.5, 300, false));
        waitSeconds(0.15);
        assertNull(npc(504));
        // From z 40 the chunk holding z 100.5 is loaded.
        play("player 0.5 64 40", "wait 1");
        assertEquals(504, npc(504).getEntityId());

        play("send npc:change_world string:nether");
        // Once nether is the current world, its NPC 502 is spawned at once.
        assertEquals(502, npc(502).getEntityId());
        // A chunk loaded later brings the NPC of the current world that stands in it: z -160.5
        // lies in chunk -11, which is loaded only when the player comes nearer than from -90.
        play("send npc:remove int:501", add(503, "nether", -160.5, -1, false), "player 2.5 64 -90", "wait 1");
        // At z -90 that chunk is not loaded yet.
        assertNull(npc(503));
        play("player 2.5 64 -160.5", "wait 1");
        // Standing at the NPC's own z loads its chunk, and the NPC is spawned with it.
        assertEquals(503, npc(503).getEntityId());
    }
}
