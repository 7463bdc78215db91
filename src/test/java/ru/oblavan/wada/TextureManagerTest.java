package ru.oblavan.wada;

import dev.xdark.clientapi.resource.ResourceLocation;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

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

    /** How many file descriptors of this process are open on the file. */
    private static long openHandles(File file) throws IOException {
        Path target = file.toPath().toRealPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(target);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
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
            // Read from the cache again, and no file is left open.
            play("send wada:load_textures string:file:/nowhere/plain.png string:wada:test/plain2 string:plain" + run
                    + " boolean:false");
            waitFor(() -> client.textures().pixels(ResourceLocation.of("wada:test/plain2")) != null);
            assertEquals(0, openHandles(plainCache) + openHandles(animCache));
        } finally {
            source.delete();
            plainCache.delete();
            animCache.delete();
        }
    }
}
