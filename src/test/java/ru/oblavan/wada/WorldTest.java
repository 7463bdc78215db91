package ru.oblavan.wada;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.IntPredicate;

import javax.imageio.ImageIO;

/**
 * A ModTest that looks at what the world pass drew: the stand-in window is 854x480, its centre
 * (427, 240) is where the player looks, under the crosshair.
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

    /**
     * Runs frames for that long by the clock, for animations timed in seconds ("wait" counts
     * ticks, which the client catches up at once after a pause).
     */
    protected void waitSeconds(double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) client.runFrames(1);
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
}
