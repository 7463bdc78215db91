package ru.oblavan.wada;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Banners (wada:banner_make, banner_remove). */
public class BannerManagerTest extends ModTest {

    /** A texture never loaded draws plain white. */
    private static final int WHITE = 0xFFFFFF;
    private static final String ID = "string:123e4567-e89b-12d3-a456-426614174000";

    @Test
    public void bannerShowsAtItsPositionSizeAndRotationUntilRemoved() {
        // 2 by 1 blocks, 6 blocks ahead, its centre just above the eyes, facing the player
        play("send wada:banner_make " + ID + " string:banner.png double:0.5 double:66 double:6.5 double:0 double:0"
                + " double:32 double:16", "wait 1");
        WorldShot shot = new WorldShot(client);
        int ahead = shot.count(WHITE, 360, 180, 494, 260);
        assertTrue(ahead > 2000);
        assertEquals(ahead, shot.count(WHITE));

        play("send wada:banner_remove " + ID, "wait 1");
        assertEquals(0, new WorldShot(client).count(WHITE));

        // Turned a quarter about Y, it is seen edge on.
        play("send wada:banner_make " + ID + " string:banner.png double:0.5 double:66 double:6.5 double:0 double:90"
                + " double:32 double:16", "wait 1");
        assertTrue(new WorldShot(client).count(WHITE) < ahead / 10);
    }
}
