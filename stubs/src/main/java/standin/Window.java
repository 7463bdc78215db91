// Stand-in for the game client: the game window, a real LWJGL 2 Display with Keyboard and Mouse.
package standin;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

/**
 * Opens the window on the calling thread, which then owns the GL context: the mod's load and every
 * frame must run on it. Needs DISPLAY (Xvfb), xrandr and -Djava.library.path=/usr/lib/jni.
 */
final class Window {

    static final int WIDTH = 854;
    static final int HEIGHT = 480;

    private Window() {
    }

    static void open() {
        try {
            Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
            Display.setTitle("stand-in client");
            Display.create(new PixelFormat().withDepthBits(24).withStencilBits(8));
            Keyboard.create();
            Mouse.create();
        } catch (LWJGLException e) {
            throw new IllegalStateException("cannot open the window (DISPLAY, xrandr, java.library.path?)", e);
        }
    }

    static void close() {
        Mouse.destroy();
        Keyboard.destroy();
        Display.destroy();
    }

    /** Reads the back buffer, so it is called after drawing a frame and before Display.update(). */
    static void screenshot(File file) throws IOException {
        ByteBuffer pixels = BufferUtils.createByteBuffer(WIDTH * HEIGHT * 4);
        GL11.glReadBuffer(GL11.GL_BACK);
        GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
        GL11.glReadPixels(0, 0, WIDTH, HEIGHT, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int i = ((HEIGHT - 1 - y) * WIDTH + x) * 4;
                image.setRGB(x, y, (pixels.get(i) & 255) << 16 | (pixels.get(i + 1) & 255) << 8 | pixels.get(i + 2) & 255);
            }
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        ImageIO.write(image, "png", file);
    }
}
