package ru.oblavan.wada.booster;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import ru.oblavan.wada.ModTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * wada:booster_*: timed and permanent bars on the overlay with the thanks row under them.
 */
public class BoosterTest extends ModTest {

    private static String make(int id, String name, long ms, boolean any) {
        long now = System.currentTimeMillis();
        return "send wada:booster_make uuid:00000000-0000-0000-0000-00000000000" + id + " string:i string:" + name
                + " string:Player string:FFCA42 long:" + now + " long:" + (now + ms) + " boolean:" + any;
    }

    private int drawnAt(String text) {
        List<String> strings = client.drawnStrings();
        for (int i = 0; i < strings.size(); i++) if (strings.get(i).contains(text)) return i;
        return -1;
    }

    @Test
    public void barsStackNewestFirstAndTimedOneEnds() {
        play(make(1, "Timed", 1500, false),
                "send wada:booster_make_perm uuid:00000000-0000-0000-0000-000000000002 string:i string:Perm string:Player string:42CAFF",
                "wait 2");
        // Newest on top, the thanks row last.
        assertTrue(drawnAt("Perm") >= 0);
        assertTrue(drawnAt("Perm") < drawnAt("Timed"));
        assertTrue(drawnAt("Timed") < drawnAt("Поблагодарить"));
        // The tooltip shows over the timed bar (second row, GUI y 28..44), not over the permanent one.
        play("mouse 60 16", "frames 2");
        assertFalse(drawn("wada.booster.tooltip"));
        play("mouse 60 36", "frames 2");
        assertTrue(drawn("wada.booster.tooltip"));
        // A click on the thanks row (GUI y 48..61) sends the command once and hides the row.
        play("mouse 15 55", "click 0", "click 0");
        assertEquals(Collections.singletonList("/thx"), client.serverChat());
        assertFalse(drawn("Поблагодарить"));
        // The timed bar drains and removes itself at its end.
        play("wait 30");
        assertFalse(drawn("Timed"));
        assertTrue(drawn("Perm"));
    }

    @Test
    public void thanksRowFollowsThePacketAndTheKey() {
        // Somebody thanked already: no row.
        play(make(1, "A", 60_000, true), "wait 1");
        assertFalse(drawn("Поблагодарить"));
        // Nobody thanked: the row shows and O sends the command.
        play(make(2, "B", 60_000, false), "wait 1");
        assertTrue(drawn("Поблагодарить"));
        play("key press KEY_O", "wait 1");
        assertFalse(drawn("Поблагодарить"));
        // booster_thx hides the row without a command.
        play(make(3, "C", 60_000, false), "wait 1", "send wada:booster_thx", "wait 1");
        assertFalse(drawn("Поблагодарить"));
        assertEquals(Collections.singletonList("/thx"), client.serverChat());
        // booster_remove takes the bar away; an unknown one changes nothing.
        play("send wada:booster_remove uuid:00000000-0000-0000-0000-000000000002",
                "send wada:booster_remove uuid:00000000-0000-0000-0000-000000000009", "wait 1");
        assertFalse(drawn("B"));
        assertTrue(drawn("A") && drawn("C"));
    }
}
