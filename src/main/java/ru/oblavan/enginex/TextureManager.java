/*
 * Loads images into the client's render engine under resource locations, either from a classpath
 * resource or from a URL backed by a disk cache under cache/textures, and animates frame strips.
 * Fetching and decoding run on a CompletableFuture worker, while registration and changes to the
 * animation list are handed to the game thread through execute. Each registered location is
 * remembered so unload can delete it, and a 10 ms repeating task started in the constructor ticks
 * every animated texture until unload cancels it.
 */
package ru.oblavan.enginex;

import dev.xdark.clientapi.resource.ResourceLocation;
import dev.xdark.clientapi.texture.DynamicTexture;
import dev.xdark.clientapi.texture.RenderEngine;
import dev.xdark.clientapi.texture.Texture;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import ru.oblavan.clientapi.JavaMod;

public final class TextureManager {
    /**
     * Splits a vertical strip of equally tall frames into per-frame pixel arrays and shows one at
     * a time through a single dynamic texture one frame high.
     */
    private static final class AnimatedTexture {
        private final DynamicTexture texture;
        private final int[][] framesData;
        private final int frames, ticksPerFrame;
        private int currentFrame, currentTicks;

        private AnimatedTexture(BufferedImage image, int frames, double duration) {
            this.frames = frames;
            // one tick every 10 ms
            ticksPerFrame = (int)((duration * 1000) / 10) / frames;
            currentTicks = ticksPerFrame;
            final int width = image.getWidth(), height = image.getHeight();
            int[] allData = new int[width * height];
            image.getRGB(0, 0, width, height, allData, 0, width);
            int frameHeight = height / frames;
            texture = Enginex.getClientApi().renderEngine().newDynamicTexture(width, frameHeight);
            framesData = new int[frames][width * frameHeight];
            for (int i = 0;i < frames;i++) {
                // getRGB filled allData row by row with scansize width, so frame i is the
                // contiguous block from width*frameHeight*i; with 64x64 frames, frame 1 starts at
                // 4096.
                int startIndex = (width * frameHeight) * i;
                for (int h = 0;h < frameHeight;h++) {
                    for (int w = 0;w < width;w++) {
                        int index = width * h + w;
                        framesData[i][index] = allData[startIndex + index];
                    }
                }
            }
            // Shows frame 0 before the first tick.
            updateFrame();
        }

        public DynamicTexture getTexture() {
            return texture;
        }

        private void updateFrame() {
            int[] frameData = framesData[currentFrame];
            for (int i = 0;i < frameData.length;i++) {
                texture.getTextureData()[i] = frameData[i];
            }
            texture.updateDynamicTexture();
        }

        /**
         * The frame advances once currentTicks counts down to zero, then wraps from frames-1 to 0;
         * if ticksPerFrame came out as 0, the <= 0 test advances one frame per tick.
         */
        public void tickFrame() {
            currentTicks--;
            if (currentTicks <= 0) {
                currentTicks = ticksPerFrame;
                currentFrame++;
                if (currentFrame >= frames) currentFrame = 0;
                updateFrame();
            }
        }
    }

    private final Path TEXTURES_PATH = Paths.get("cache/textures/");
    /**
     * A set, so a path loaded twice is recorded and deleted once.
     */
    private final HashSet<ResourceLocation> resourceLocations;
    private final ArrayList<AnimatedTexture> animatedTextureList = new ArrayList<>();
    private final ScheduledFuture<?> animationTask;
    public TextureManager() {
        resourceLocations = new HashSet<>();

        // The 10 ms delay between runs matches the tick length AnimatedTexture assumes.
        animationTask = Enginex.getClientApi()
                .syncExecutorService()
                .scheduleWithFixedDelay(() -> {
                    for (AnimatedTexture texture : animatedTextureList)
                        texture.tickFrame();
                }, 10, 10, TimeUnit.MILLISECONDS);
    }

    public final void unload() {
        // cancel(false) lets a tick already running finish instead of interrupting it.
        animationTask.cancel(false);
        animatedTextureList.clear();
        for (ResourceLocation resourceLocation : resourceLocations) {
            Enginex.getClientApi().renderEngine().deleteTexture(resourceLocation);
        }
    }

    /**
     * After normalizing, names that escape the cache directory, such as ../x.png, or that name the
     * directory itself, such as ., throw IllegalArgumentException.
     */
    private Path resolveTexturePath(String fileName) {
        Path base = TEXTURES_PATH.toAbsolutePath().normalize();
        Path resolved = base.resolve(fileName).normalize();
        if (!resolved.startsWith(base) || resolved.equals(base)) {
            throw new IllegalArgumentException("Invalid texture file name: " + fileName);
        }
        return resolved;
    }

    public final void loadTextureFromUrl(String url, String path, String fileName) {
        CompletableFuture.runAsync(() -> {
            BufferedImage image = null;
            Path texturePath = resolveTexturePath(fileName);

            // use the cached copy if present, otherwise download and cache it
            try {
                // A missing cache file makes newInputStream throw NoSuchFileException, an
                // IOException, which sends control to the download branch; a failure creating the
                // directory does the same.
                Files.createDirectories(TEXTURES_PATH);
                try (InputStream input = Files.newInputStream(texturePath)) {
                    image = ImageIO.read(input);
                }
            } catch (IOException ignored) {
                try (InputStream stream = new URL(url).openStream()) {
                    ByteArrayOutputStream output = new ByteArrayOutputStream();

                    int nRead;
                    byte[] data = new byte[16384];

                    while ((nRead = stream.read(data)) > 0) {
                        output.write(data, 0, nRead);
                    }

                    // The bytes are cached first and then decoded from the same buffer, so a later
                    // call reads them from disk; any failure is printed and leaves image null.
                    Files.write(texturePath, output.toByteArray(), StandardOpenOption.CREATE,
                            StandardOpenOption.TRUNCATE_EXISTING);
                    image = ImageIO.read(new ByteArrayInputStream(output.toByteArray()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A null image means nothing is registered.
            if (image != null) {
                RenderEngine renderEngine = Enginex.getClientApi().renderEngine();
                Texture tex = renderEngine.newImageTexture(image, false, false);
                // The image texture is created on the worker thread; only loading it and recording
                // the location run on the game thread.
                Enginex.getMinecraft().execute(() -> {
                    renderEngine.loadTexture(ResourceLocation.of(path), tex);
                    resourceLocations.add(ResourceLocation.of(path));
                });
            }
        });
    }

    public final void loadAnimatedTextureFromUrl(String url, String path, String fileName, int framesCount, double animationTime) {
        CompletableFuture.runAsync(() -> {
            BufferedImage image = null;
            Path texturePath = resolveTexturePath(fileName);

            // use the cached copy if present, otherwise download and cache it
            try {
                Files.createDirectories(TEXTURES_PATH);
                try (InputStream input = Files.newInputStream(texturePath)) {
                    image = ImageIO.read(input);
                }
            } catch (IOException ignored) {
                try (InputStream stream = new URL(url).openStream()) {
                    ByteArrayOutputStream output = new ByteArrayOutputStream();

                    int nRead;
                    byte[] data = new byte[16384];

                    while ((nRead = stream.read(data)) > 0) {
                        output.write(data, 0, nRead);
                    }

                    Files.write(texturePath, output.toByteArray(), StandardOpenOption.CREATE,
                            StandardOpenOption.TRUNCATE_EXISTING);
                    image = ImageIO.read(new ByteArrayInputStream(output.toByteArray()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (image != null) {
                RenderEngine renderEngine = Enginex.getClientApi().renderEngine();
                BufferedImage finalImage = image;
                // The AnimatedTexture is built inside the game-thread task, so creating its
                // dynamic texture and showing frame 0 happen there, and it joins the tick list
                // only after being registered.
                Enginex.getMinecraft().execute(() -> {
                    AnimatedTexture texture = new AnimatedTexture(finalImage, framesCount, animationTime);
                    renderEngine.loadTexture(ResourceLocation.of(path), texture.getTexture());
                    resourceLocations.add(ResourceLocation.of(path));
                    animatedTextureList.add(texture);
                });
            }
        });
    }

    public final ResourceLocation loadTextureFromJar(String namespace, String address, String path) {
        try {
            // A leading slash makes getResourceAsStream resolve from the classpath root rather
            // than from JavaMod's package.
            if (!path.startsWith("/")) path = "/" + path;
            InputStream is = JavaMod.class.getResourceAsStream(path);
            if(is == null) {
                throw new IllegalArgumentException("No resource with path " + path + " found");
            } else {
                BufferedImage bufferedImage = ImageIO.read(is);
                is.close();
                ResourceLocation location = ResourceLocation.of(namespace, address);
                RenderEngine renderEngine = Enginex.getClientApi().renderEngine();
                // Deletion happens at once on the calling thread while the new texture loads later
                // on the game thread, so the returned location can briefly have no texture.
                renderEngine.deleteTexture(location);
                Enginex.getMinecraft().execute(() -> {
                    renderEngine.loadTexture(location, renderEngine.newImageTexture(bufferedImage, false, false));
                    resourceLocations.add(ResourceLocation.of(namespace, address));
                });
                return location;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
