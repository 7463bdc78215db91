package ru.oblavan.wada.arrows;

import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

import ru.oblavan.wada.WorldTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Path arrows (wada:arrows in both forms, arrows_color, arrows_remove, arrows_clear). */
public class PathArrowsTest extends WorldTest {

    private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, BLACK = 0x000000;
    private static final String FIRST = "uuid:123e4567-e89b-12d3-a456-426614174001";
    private static final String SECOND = "uuid:123e4567-e89b-12d3-a456-426614174002";

    /** The arrow: white top half, clear bottom half, so it scrolls visibly; the outline: a black frame. */
    @Before
    public void cacheArrowTextures() {
        BufferedImage arrow = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        BufferedImage outline = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++) {
                if (y < 4) arrow.setRGB(x, y, 0xFFFFFFFF);
                if (x == 0 || x == 7) outline.setRGB(x, y, 0xFF000000);
            }
        cacheTexture("428ebd85cfa5420a966f5aa2942ceae60d524bf2", arrow);
        cacheTexture("e490f9f1dbd395b8e442150c21fdf29c4f346c50", outline);
    }

    /** The textures come from the cache files on another thread, after the module starts. */
    private void waitForArrowTextures() {
        waitForTextures("wada/arrows/arrow.png", "wada/arrows/arrow_outline.png");
    }

    /** The red pixels down the middle column of the frame, as a string of 0 and 1. */
    private static String column(BufferedImage shot) {
        StringBuilder pattern = new StringBuilder();
        for (int y = 300; y < 480; y++) pattern.append(count(shot, RED, 427, y, 428, y + 1));
        return pattern.toString();
    }

    @Test
    public void arrowRunsFromThePlayerToTheTargetScrollingInItsOutline() {
        play("send wada:arrows " + FIRST + " int:16711680 double:0.5 double:64.1 double:8.5", "wait 2");
        waitForArrowTextures();
        BufferedImage shot = shot();
        // Along the ground from under the player straight ahead, nothing to the sides
        assertTrue(count(shot, RED, 380, 300, 475, 480) > 500);
        assertEquals(count(shot, RED, 380, 300, 475, 480), count(shot, RED));
        assertTrue(count(shot, BLACK, 380, 300, 475, 480) > 100);
        String pattern = column(shot);
        play("wait 3");
        assertNotEquals(pattern, column(shot()));

        // It starts wherever the player stands: from 4 blocks to the right, it leaves from under the
        // player to the left, where the target is (a line from below the eyes is upright on screen).
        play("player -3.5 64 0.5", "wait 1");
        shot = shot();
        assertTrue(count(shot, RED, 200, 440, 320, 480) > 100);
        assertEquals(0, count(shot, RED, 427, 240, 854, 480));
    }

    @Test
    public void arrowBetweenTwoPointsTakesItsColourAndGoes() {
        // The first arrow is shown twice; its removal takes both.
        play("send wada:arrows " + FIRST + " int:16711680 double:0.5 double:64.1 double:8.5",
                "send wada:arrows " + FIRST + " int:16711680 double:0.5 double:64.1 double:8.5",
                "send wada:arrows " + SECOND + " int:65280 double:-2 double:64.1 double:2 double:-4 double:64.1 double:10",
                "wait 2");
        waitForArrowTextures();
        assertTrue(count(shot(), GREEN, 540, 280, 854, 480) > 300);

        play("send wada:arrows_color " + SECOND + " int:255", "send wada:arrows_remove " + FIRST, "wait 1");
        BufferedImage shot = shot();
        assertEquals(0, count(shot, RED) + count(shot, GREEN));
        assertTrue(count(shot, BLUE, 540, 280, 854, 480) > 300);

        play("send wada:arrows_clear", "wait 1");
        assertEquals(0, count(shot(), BLUE));
    }
}
