package ru.oblavan.wada;

import dev.xdark.clientapi.resource.ResourceLocation;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * wada:load_textures: textures from the cache named by their hash, or else from their URL.
 */
public class TextureManagerTest extends ModTest {

    private static final int BLUE = 0xFF0000FF, GREEN = 0xFF00FF00, RED = 0xFFFF0000;

    /** An image of one-pixel-wide rows of the colours, each colour filling height rows. */
    private static File png(File file, int height, int... colours) throws IOException {
        BufferedImage image = new BufferedImage(2, height * colours.length, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < 2; x++) image.setRGB(x, y, colours[y / height]);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void loadsFromCacheOrUrlAndAnimates() throws IOException {
        String run = Long.toHexString(System.nanoTime());
        File source = png(File.createTempFile("plain", ".png"), 2, RED);
        File plainCache = new File("cache/textures", "plain" + run);
        File animCache = png(new File("cache/textures", "anim" + run), 2, BLUE, GREEN);
        ResourceLocation plain = ResourceLocation.of("wada:test/plain"), anim = ResourceLocation.of("wada:test/anim");
        try {
            play("send wada:load_textures string:" + source.toURI() + " string:wada:test/plain string:plain" + run
                    + " boolean:false string:file:/nowhere/anim.png string:wada:test/anim string:anim" + run
                    + " boolean:true int:2 double:0.2");
            Set<Integer> frames = new HashSet<>();
            for (int i = 0; i < 200 && frames.size() < 2 || client.textures().pixels(plain) == null; i++) {
                client.runFrames(1);
                int[] pixels = client.textures().pixels(anim);
                if (pixels != null) frames.add(pixels[0]);
            }
            // The strip's two frames, one after the other, each 2x2.
            assertEquals(new HashSet<>(Arrays.asList(BLUE, GREEN)), frames);
            assertEquals(4, client.textures().pixels(anim).length);
            // The plain one came from its URL and is cached under its hash.
            assertArrayEquals(new int[]{RED, RED, RED, RED}, client.textures().pixels(plain));
            assertTrue(plainCache.isFile());
        } finally {
            source.delete();
            plainCache.delete();
            animCache.delete();
        }
    }
}
