package ru.oblavan.wada;

import java.awt.image.BufferedImage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Block outlines (wada:boutline_add, boutline_remove, boutline_removea). */
public class BlocksOutlineTest extends WorldTest {

    private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF;

    @Test
    public void outlinesShowThroughTheGroundInTheirColourUntilRemoved() {
        // One block of the ground ahead, one 3 blocks deep inside it, to the right.
        play("send wada:boutline_add int:0 int:63 int:4 int:16711680",
                "send wada:boutline_add int:-3 int:61 int:6 int:65280", "wait 1");
        BufferedImage shot = shot();
        assertTrue(count(shot, RED, 360, 340, 500, 480) > 100);
        assertTrue(count(shot, GREEN, 540, 400, 700, 480) > 50);

        // The same position again takes the new colour.
        play("send wada:boutline_add int:0 int:63 int:4 int:255", "wait 1");
        shot = shot();
        assertEquals(0, count(shot, RED));
        assertTrue(count(shot, BLUE, 360, 340, 500, 480) > 100);

        play("send wada:boutline_remove int:0 int:63 int:4", "wait 1");
        shot = shot();
        assertEquals(0, count(shot, BLUE));
        assertTrue(count(shot, GREEN) > 50);

        play("send wada:boutline_removea", "wait 1");
        assertEquals(0, count(shot(), GREEN));
    }
}
