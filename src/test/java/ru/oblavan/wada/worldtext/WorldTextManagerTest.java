package ru.oblavan.wada.worldtext;

import java.awt.image.BufferedImage;

import org.junit.Test;

import ru.oblavan.wada.WorldTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** World text (wada:wtext_init, wtext_update, wtext_pos, wtext_remove). */
public class WorldTextManagerTest extends WorldTest {

    private static final int BLUE = 0x0000FF, GREEN = 0x00FF00;
    private static final String ID = "uuid:123e4567-e89b-12d3-a456-426614174001";

    /** x y z, rotation about X and Y, scale, turning on X, on Y, then the colour. */
    private void init(String id, String text, double y, double rotX, double rotY, boolean byX, boolean byY, int color) {
        play("send wada:wtext_init " + id + " string:\"" + text + "\" double:0.5 double:" + y + " double:6.5 double:"
                + rotX + " double:" + rotY + " double:1 boolean:" + byX + " boolean:" + byY + " int:" + color, "wait 1");
    }

    @Test
    public void panelShowsItsTextWhereSentUntilRemoved() {
        init(ID, "Hello", 66, 0, 0, false, false, 0xFF0000FF);
        assertTrue(drawn("Hello"));
        BufferedImage shot = shot();
        assertTrue(count(shot, BLUE, 380, 180, 474, 240) > 50);
        assertEquals(0, count(shot, BLUE, 0, 0, 380, 480));

        play("send wada:wtext_update " + ID + " string:Bye", "send wada:wtext_pos " + ID + " double:4.5 double:66 double:6.5",
                "wait 1");
        assertTrue(drawn("Bye"));
        assertFalse(drawn("Hello"));
        // 4 blocks to the left
        shot = shot();
        assertTrue(count(shot, BLUE, 0, 0, 380, 480) > 50);
        assertEquals(0, count(shot, BLUE, 380, 0, 854, 480));

        play("send wada:wtext_remove " + ID, "wait 1");
        assertFalse(drawn("Bye"));
        assertEquals(0, count(shot(), BLUE));
    }

    @Test
    public void panelTurnsToTheViewerOnlyOnTheAxesAsked() {
        // Both turned edge on to the player: the one at eye height turns back to the viewer on both
        // axes, the lower one stays edge on.
        init(ID, "Turning", 65.62, 90, 90, true, true, 0xFF0000FF);
        init("uuid:123e4567-e89b-12d3-a456-426614174002", "Fixed", 64.6, 0, 90, false, false, 0xFF00FF00);
        BufferedImage shot = shot();
        assertTrue(count(shot, BLUE) > 50);
        assertEquals(0, count(shot, GREEN));
    }
}
