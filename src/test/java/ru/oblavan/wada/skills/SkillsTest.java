package ru.oblavan.wada.skills;

import org.junit.Test;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.wada.ModTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * wada:skill_*: cards bottom-right with their key, cooldown and count badge.
 */
public class SkillsTest extends ModTest {

    private static final String Q = "uuid:00000000-0000-0000-0000-000000000001";
    private static final String E = "uuid:00000000-0000-0000-0000-000000000002";
    private static final String R = "uuid:00000000-0000-0000-0000-000000000003";

    @Test
    public void cardsShowKeysCooldownAndCount() {
        play("send wada:skill_show " + Q + " string:wada/q.png string:Q",
                "send wada:skill_show " + E + " string:wada/e.png string:E",
                "send wada:skill_show " + R + " string:wada/r.png string:R",
                "send wada:skill_count " + E + " int:3",
                "send wada:skill_activate " + R + " double:1",
                // Unknown skills are ignored.
                "send wada:skill_activate uuid:00000000-0000-0000-0000-000000000009 double:1",
                "wait 2");
        assertTrue(drawn("[Q]") && drawn("[E]") && drawn("x3"));
        // The cooldown counts the seconds in place of the key, then gives the key back.
        assertFalse(drawn("[R]"));
        assertTrue(client.drawnStrings().contains("1"));
        play("send wada:skill_count " + E + " int:1", "wait 25");
        assertTrue(drawn("[R]"));
        assertFalse(drawn("x"));

        AbstractElement row = Overlay.get().getChilds().get(0);
        assertEquals(56 * 3 + 10 * 2, row.getSize().getX(), 1e-9);
        // A removed card leaves no gap: the row is laid out again.
        play("send wada:skill_remove " + E, "send wada:skill_pos_y double:80", "wait 1");
        assertFalse(drawn("[E]"));
        assertEquals(56 * 2 + 10, row.getSize().getX(), 1e-9);
        assertEquals(-80, row.getPos().getY(), 1e-9);
    }
}
