package ru.oblavan.wada;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import standin.Client;

/**
 * A frame of the stand-in's window, to see whether world elements were drawn: the ground is grey,
 * the sky light blue, so a drawn colour is easy to find.
 */
public final class WorldShot {

    private final BufferedImage image;

    public WorldShot(Client client) {
        try {
            File file = File.createTempFile("world", ".png");
            client.screenshot(file);
            image = ImageIO.read(file);
            file.delete();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The pixels within 12 of the RGB colour on each channel, in the box from (x1, y1) to (x2, y2). */
    public int count(int rgb, int x1, int y1, int x2, int y2) {
        int found = 0;
        for (int y = y1; y < y2; y++)
            for (int x = x1; x < x2; x++) {
                int p = image.getRGB(x, y);
                if (near(p >> 16, rgb >> 16) && near(p >> 8, rgb >> 8) && near(p, rgb)) found++;
            }
        return found;
    }

    /** The pixels of that colour anywhere in the frame. */
    public int count(int rgb) {
        return count(rgb, 0, 0, image.getWidth(), image.getHeight());
    }

    /**
     * Puts the image where the mod's texture loader looks before it would download: the cache
     * file named by the hash, under the working folder. It is deleted when the JVM exits.
     */
    public static void cacheTexture(String hash, BufferedImage texture) {
        try {
            Path file = Files.createDirectories(Paths.get("cache/textures")).resolve(hash);
            ImageIO.write(texture, "png", file.toFile());
            file.toFile().deleteOnExit();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean near(int a, int b) {
        return Math.abs((a & 0xFF) - (b & 0xFF)) <= 12;
    }
}
