package ru.oblavan.wada;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * wada:crb: when enabled, holding F3+A darkens the screen, which then fades back.
 */
public class ChunksReloadBrightnessTest extends ModTest {

    /** The red level of a point of the sky in the frame drawn now. */
    private int sky() throws IOException {
        File file = File.createTempFile("crb", ".png");
        try {
            client.screenshot(file);
            return ImageIO.read(file).getRGB(400, 40) >> 16 & 0xFF;
        } finally {
            file.delete();
        }
    }

    private void holdF3A() {
        play("key hold KEY_F3", "key hold KEY_A", "wait 2", "key release KEY_A", "key release KEY_F3");
    }

    @Test
    public void f3aDarkensAndFadesBackOnlyWhenEnabled() throws IOException {
        int clear = sky();
        play("send wada:crb boolean:false");
        holdF3A();
        assertEquals(clear, sky());

        play("send wada:crb boolean:true");
        holdF3A();
        assertEquals(0, sky());
        // Fading back goes through the shades between black and the sky.
        boolean between = false;
        for (int i = 0; i < 40; i++) {
            int red = sky();
            between |= red > 0 && red < clear;
            if (red == clear) break;
        }
        assertTrue(between);
        assertEquals(clear, sky());
    }
}
