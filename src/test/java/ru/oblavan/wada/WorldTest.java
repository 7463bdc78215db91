package ru.oblavan.wada;

import dev.xdark.clientapi.resource.ResourceLocation;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * A ModTest that looks at what the world pass drew: the stand-in window is 854x480, its centre
 * (427, 240) is where the player looks, under the crosshair. The ground is grey, the sky light
 * blue, so a drawn colour is easy to find. It also places the texture cache files the mod reads.
 */
public abstract class WorldTest extends ModTest {

    /** Draws a frame and reads it back as RGB. */
    protected BufferedImage shot() {
        try {
            File file = File.createTempFile("world", ".png");
            try {
                client.screenshot(file);
                return ImageIO.read(file);
            } finally {
                file.delete();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs frames until the textures are loaded at the locations, which the mod reads on other threads. */
    protected void waitForTextures(String... locations) {
        List<ResourceLocation> wanted = Arrays.stream(locations).map(ResourceLocation::of).collect(Collectors.toList());
        waitFor(() -> client.textures().loaded().containsAll(wanted));
    }

    /** The pixels within 12 of the RGB colour on each channel, in the box from (x1, y1) to (x2, y2). */
    protected static int count(BufferedImage image, int rgb, int x1, int y1, int x2, int y2) {
        int found = 0;
        for (int y = y1; y < y2; y++)
            for (int x = x1; x < x2; x++) {
                int p = image.getRGB(x, y);
                if (near(red(p), red(rgb)) && near(green(p), green(rgb)) && near(blue(p), blue(rgb))) found++;
            }
        return found;
    }

    /** The pixels of that colour anywhere in the image. */
    protected static int count(BufferedImage image, int rgb) {
        return count(image, rgb, 0, 0, image.getWidth(), image.getHeight());
    }

    /** How many pixels match, and the mean x of those that do (NaN when none). */
    protected static double[] match(BufferedImage image, IntPredicate rgb) {
        double count = 0, sumX = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (rgb.test(image.getRGB(x, y) & 0xFFFFFF)) {
                    count++;
                    sumX += x;
                }
        return new double[]{count, sumX / count};
    }

    protected static int red(int rgb) {
        return rgb >> 16 & 255;
    }

    protected static int green(int rgb) {
        return rgb >> 8 & 255;
    }

    protected static int blue(int rgb) {
        return rgb & 255;
    }

    private static boolean near(int a, int b) {
        return Math.abs(a - b) <= 12;
    }

    /**
     * Puts the image where the mod's texture loader looks before it would download: the cache
     * file named by the hash, under the working folder. The mod reads it on its own threads, which
     * may outlast the test, so it is deleted when the JVM exits; each test places what it reads.
     */
    public static void cacheTexture(String hash, BufferedImage texture) {
        try {
            ImageIO.write(texture, "png", cacheFile(hash).toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Places a copy of the image resource under each hash, as {@link #cacheTexture}. */
    public static void cacheTextures(String resource, String... hashes) {
        for (String hash : hashes)
            try (InputStream image = WorldTest.class.getResourceAsStream(resource)) {
                Files.copy(image, cacheFile(hash), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
    }

    private static Path cacheFile(String hash) throws IOException {
        Path file = Files.createDirectories(Paths.get("cache/textures")).resolve(hash);
        file.toFile().deleteOnExit();
        return file;
    }
}
