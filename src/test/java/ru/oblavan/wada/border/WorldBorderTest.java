package ru.oblavan.wada.border;

import dev.xdark.clientapi.resource.ResourceLocation;

import java.awt.image.BufferedImage;

import org.junit.Test;

import ru.oblavan.wada.WorldTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WorldBorderTest extends WorldTest {

    private static final String ID = "uuid:00000000-0000-0000-0000-00000000b001";

    /** Far from the world origin, so a wall or vignette placed off the centre shows. */
    private void addRedBorder() {
        play("player 1000.5 64 1000.5 0 0", "send wada:border_add " + ID
                + " double:1000.5 double:64 double:1000.5 double:8 int:16711680 string:textures/misc/forcefield.png", "wait 2");
    }

    @Test
    public void wallStandsAtTheRadiusAndFollowsRadiusColourAndRemove() {
        BufferedImage plain = shot();
        addRedBorder();
        BufferedImage wall = shot();
        // The red wall is added over the sky ahead; the ground before it, 8 blocks off, is untouched
        // (no vignette).
        assertEquals(255, red(wall.getRGB(427, 100)));
        assertEquals(plain.getRGB(427, 470), wall.getRGB(427, 470));

        // Shrinks to 1 in two seconds: the wall then hides the near ground too, and the vignette
        // (1 - 0.5 / 5) takes most of the green and blue.
        play("send wada:border_radius " + ID + " double:8 double:1 double:2", "wait 2");
        assertTrue("still shrinking", green(shot().getRGB(427, 100)) > 150);
        waitSeconds(2.1);
        BufferedImage near = shot();
        assertEquals(255, red(near.getRGB(427, 470)));
        assertTrue(green(near.getRGB(427, 100)) < 40);

        play("send wada:border_color " + ID + " int:65280", "send wada:border_radius " + ID + " double:1 double:8 double:0.1");
        waitSeconds(0.2);
        BufferedImage green = shot();
        assertEquals(255, green(green.getRGB(427, 100)));
        assertEquals(red(plain.getRGB(427, 100)), red(green.getRGB(427, 100)));

        play("send wada:border_remove " + ID);
        assertEquals(plain.getRGB(427, 100), shot().getRGB(427, 100));
    }

    @Test
    public void vignetteTextureSpansTheScreen() {
        // Left half white, right half black: only the left half of the screen gets tinted.
        BufferedImage texture = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        texture.setRGB(0, 0, 0xFFFFFFFF);
        texture.setRGB(1, 0, 0xFF000000);
        client.textures().loadTexture(ResourceLocation.of("textures/misc/vignette.png"),
                client.textures().newImageTexture(texture, false, true));
        BufferedImage plain = shot();
        addRedBorder();
        play("send wada:border_radius " + ID + " double:8 double:1 double:0.05");
        waitSeconds(0.1);
        BufferedImage near = shot();
        assertTrue(green(near.getRGB(100, 100)) < 40);
        assertEquals(green(plain.getRGB(750, 100)), green(near.getRGB(750, 100)));
    }
}
