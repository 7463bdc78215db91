package ru.oblavan.wada.upgradetree;

import io.netty.buffer.ByteBuf;

import org.junit.Test;

import ru.oblavan.wada.ModTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * tree:*: the upgrade tree screen, its node clicks and the updates that reach it while open.
 */
public class TreeTest extends ModTest {

    private static final String TREE = "uuid:00000000-0000-0000-0000-0000000000aa";

    /** A node of size 60 at (x, 0) with no icon. */
    private static String node(int id, int x, boolean anyParent, int... parents) {
        StringBuilder s = new StringBuilder(" int:" + id + " double:60 double:" + x + " double:0 int:16755200 string:N"
                + id + " boolean:" + anyParent + " int:2 int:" + parents.length);
        for (int parent : parents) s.append(" int:").append(parent);
        return s.toString();
    }

    /** Root 1 at the centre, 2 right of it needing 1, 3 left of it needing 2: GUI x 213.5, 237.5, 189.5. */
    private void openTree(String more) {
        play("send tree:scheme_init " + TREE + " boolean:true" + node(1, 0, false) + node(2, 120, false, 1)
                        + node(3, -120, false, 2) + more,
                "send tree:scheme_update " + TREE + " string:Описание",
                "send tree:reset_status " + TREE + " boolean:true boolean:true",
                "send tree:open_menu " + TREE, "wait 10");
    }

    /** The element id of each packet sent on the channel, after the tree id. */
    private int[] ids(String channel) {
        return sent(channel).stream().mapToInt(p -> {
            ByteBuf buf = p.buf();
            assertEquals(0xaa, buf.readLong() + buf.readLong());
            return buf.readInt();
        }).toArray();
    }

    @Test
    public void nodeClicksAskForUpgradesAndUpdatesReachTheOpenScreen() {
        openTree("");
        assertTrue(client.screenChanges().get(0).endsWith("TreeMenu"));
        assertTrue(drawn("Описание") && drawn("Открыто 0 из 3") && drawn("Сбросить") && drawn("Закрыть"));
        // The root is available, node 3 is locked: both clicks are reported, only the root's asks for the upgrade.
        play("mouse 213.5 120", "click 0", "mouse 189.5 120", "click 0");
        assertArrayEquals(new int[]{1, 3}, ids("tree:any_click"));
        assertArrayEquals(new int[]{1}, ids("tree:upgrade"));
        // The server upgrades the root: the counter follows and node 2 becomes available.
        play("send tree:upgrade " + TREE + " int:1", "wait 6", "mouse 237.5 120", "click 0");
        assertTrue(drawn("Открыто 1 из 3"));
        assertArrayEquals(new int[]{1, 2}, ids("tree:upgrade"));
        // The reset button (bottom right) sends the tree id.
        play("mouse 373 218", "click 0");
        assertEquals(1, sent("tree:reset").size());
        play("send tree:scheme_update " + TREE + " string:Другое", "wait 1");
        assertTrue(drawn("Другое"));
    }

    @Test
    public void updateElementsReadsThePairOfAnUnknownId() {
        openTree("");
        play("send tree:update_elements " + TREE + " int:99 boolean:true int:1 boolean:true int:2 boolean:true", "wait 1");
        assertTrue(drawn("Открыто 2 из 3"));
        assertTrue(client.errors().isEmpty());
    }

    @Test
    public void anyParentModeNeedsOneUpgradedParent() {
        // Node 4 below the root needs 1 or 3, node 5 above it needs 1 and 3; the root is upgraded.
        openTree(node(4, 0, true, 1, 3).replace("double:0 double:0", "double:0 double:120")
                + node(5, 0, false, 1, 3).replace("double:0 double:0", "double:0 double:-120"));
        play("send tree:update_elements " + TREE + " int:1 boolean:true", "wait 1",
                "mouse 213.5 144", "click 0", "mouse 213.5 96", "click 0");
        assertArrayEquals(new int[]{4, 5}, ids("tree:any_click"));
        assertArrayEquals(new int[]{4}, ids("tree:upgrade"));
    }
}
