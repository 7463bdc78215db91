package ru.oblavan.wada;

import java.awt.image.BufferedImage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Banners (wada:banner_make, banner_remove). */
public class BannerManagerTest extends WorldTest {

    /** A texture never loaded draws plain white. */
    private static final int WHITE = 0xFFFFFF;
    private static final String ID = "string:123e4567-e89b-12d3-a456-426614174000";

    @Test
    public void bannerShowsAtItsPositionSizeAndRotationUntilRemoved() {
        // 2 by 1 blocks, 6 blocks ahead, its centre just above the eyes, facing the player
        play("send wada:banner_make " + ID + " string:banner.png double:0.5 double:66 double:6.5 double:0 double:0"
                + " double:32 double:16", "wait 1");
        BufferedImage shot = shot();
        int ahead = count(shot, WHITE, 360, 180, 494, 260);
        assertTrue(ahead > 2000);
        assertEquals(ahead, count(shot, WHITE));

        play("send wada:banner_remove " + ID, "wait 1");
        assertEquals(0, count(shot(), WHITE));

        // Turned a quarter about Y, it is seen edge on.
        play("send wada:banner_make " + ID + " string:banner.png double:0.5 double:66 double:6.5 double:0 double:90"
                + " double:32 double:16", "wait 1");
        assertTrue(count(shot(), WHITE) < ahead / 10);
    }
}
