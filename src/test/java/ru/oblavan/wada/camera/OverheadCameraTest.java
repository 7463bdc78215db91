/*
 * Tests the overhead camera packets by reading game settings and sampling the pixel at (427, 100).
 */
package ru.oblavan.wada.camera;

import org.junit.Test;

import ru.oblavan.wada.WorldTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OverheadCameraTest extends WorldTest {

    private Object option(String name) {
        return client.settings().getOptionValue(name);
    }

    /** Whether the screen shows the ground 22 degrees above its middle, rather than the sky. */
    private boolean looksDown() {
        int rgb = shot().getRGB(427, 100);
        // Grey ground has equal red and green, while the light blue sky does not.
        return red(rgb) == green(rgb);
    }

    @Test
    public void disableAsTheFirstCameraPacketLeavesTheGameCamera() {
        // A disable with no earlier enable leaves the third-person setting at 0.
        play("send wada:camera_disable", "wait 2");
        assertEquals(0, option("thirdPersonView"));
        assertFalse(looksDown());
    }

    @Test
    public void enableLooksFromTheOffsetAtTheSentYawThenDisableRestores() {
        // A known field of view of 90 lets the test check both the change made by the enable and
        // the restore.
        client.settings().setOptionValue("fov", 90F);
        play("player 0.5 64 0.5 0 0", "send wada:camera_enable double:0 double:7 double:7 double:0.2 double:90"
                + " boolean:false double:0.1");
        // The waits use wall-clock time, not frames.
        waitSeconds(0.7);
        assertEquals(70F, option("fov"));
        assertEquals(1, option("thirdPersonView"));
        // The player turns away from the camera: yaw 90 - 180.
        assertEquals(-90, client.getPlayer().getRotationYaw(), 0.01);
        assertTrue(looksDown());

        play("send wada:camera_disable");
        waitSeconds(0.7);
        assertEquals(90F, option("fov"));
        assertFalse(looksDown());
    }
}
