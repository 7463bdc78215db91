/*
 * Holds auras by UUID, shares texture data per hash, and rebuilds the animation height tables
 * every render tick. addAura reads a message and builds one of three kinds of Aura.
 * loadTextureData returns a TextureData at once and fills it on a background thread from a disk
 * cache or a download, then registers the texture on the client thread. Auras read heights through
 * getAnimationHeights and switch to flat drawing through isSimpleRender.
 */
package ru.oblavan.wada.aura;

import dev.xdark.clientapi.event.render.RenderTickPre;
import dev.xdark.clientapi.resource.ResourceLocation;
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
import java.util.EnumMap;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import javax.imageio.ImageIO;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.renderer.contexts.WorldContext;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.AbstractModule;

public class AuraManager extends AbstractModule {

    private final HashMap<UUID, Aura> auraMap;
    private final HashMap<String, TextureData> loadedTextures;
    private final EnumMap<AuraAnimation, Double[][]> animationHeights;

    public AuraManager() {
        auraMap = new HashMap<>();
        loadedTextures = new HashMap<>();
        animationHeights = new EnumMap<>(AuraAnimation.class);

        Enginex.registerEvent(RenderTickPre.class, event -> {
            // A 3000 ms cycle gives ts from -500 to 2499. pos1 ends in [0.5, 1.25): ts 500 gives
            // 0.25 + 0.75 = 1.0, and ts 1000 gives 0.5. pos2 trails it by 0.75.
            long ts = System.currentTimeMillis() % 3000 - 500;
            double pos1 = ts / 2000D;
            pos1 = pos1 + (pos1 < 0.5 ? 0.75 : 0);
            double pos2 = pos1 - 0.75;
            for (AuraAnimation animation : AuraAnimation.getValues()) {
                // 33 by 33 holds the corners of 32 cells; fresh tables replace the old ones each
                // tick.
                Double[][] heights = new Double[33][33];
                BiConsumer<V3, Double> consumer = animation.getConsumer();
                for (int x = 0; x <= 32; x++) {
                    for (int z = 0; z <= 32; z++) {
                        V3 pos = new V3(x, 0, z);
                        consumer.accept(pos, pos1);
                        // The second band is applied only where the first left zero, so the two
                        // never add up.
                        if (pos.getY() == 0) consumer.accept(pos, pos2);
                        // Stored negated.
                        heights[x][z] = -pos.getY();
                    }
                }
                animationHeights.put(animation, heights);
            }
        });
    }

    @Override
    public void unload() {
        // Clears only the texture cache; auras stay in the map and the world.
        loadedTextures.clear();
    }

    public void addAura(ModTransfer data) {
        UUID uuid = data.readUUID();
        // An aura with the same id is removed before the new one is read.
        removeAura(uuid);

        String texture = data.readString();
        String textureHash = data.readString();
        // The animation is chosen by ordinal, and an index out of range throws.
        AuraAnimation animation = AuraAnimation.getValues()[data.readInt()];
        boolean bindToPlayer = data.readBoolean();
        boolean hideOnFirstPersonView = data.readBoolean();

        Aura aura;

        // A true flag means an entity id follows, then an optional boolean that picks the
        // player-following aura instead.
        if (data.readBoolean()) {
            int entityId = data.readInt();
            if (data.isReadable() && data.readBoolean()) {
                aura = new Aura(this, texture, textureHash, animation, bindToPlayer, hideOnFirstPersonView);
            } else {
                aura = new Aura(this, texture, textureHash, animation, entityId, bindToPlayer);
            }
        } else {
            V3 pos = new V3(data.readDouble(), data.readDouble(), data.readDouble());
            aura = new Aura(this, texture, textureHash, animation, pos, bindToPlayer);
        }

        auraMap.put(uuid, aura);
        WorldContext.add(aura);
    }

    public void removeAura(UUID uuid) {
        if (!auraMap.containsKey(uuid)) return;
        WorldContext.remove(auraMap.remove(uuid));
    }

    public boolean isSimpleRender() {
        // Beyond 40 auras every aura draws flat.
        if (auraMap.size() > 40) return true;
        return false;
    }

    public Double[][] getAnimationHeights(AuraAnimation animation) {
        return animationHeights.get(animation);
    }

    public TextureData loadTextureData(String url, String textureHash) {
        // Cached by hash rather than URL, so a repeated hash reuses the first load.
        TextureData textureData = loadedTextures.getOrDefault(textureHash, null);
        if (textureData != null) return textureData;

        String internalTextureId = "wada:aura/" + textureHash;
        textureData = new TextureData();
        textureData.setResourcePath(internalTextureId);
        // Stored before loading starts, so later calls with this hash get the same pending object.
        loadedTextures.put(textureHash, textureData);

        TextureData loadingTextureData = textureData;
        CompletableFuture.runAsync(() -> {
            BufferedImage image = null;

            Path dir = Paths.get("cache/textures/").toAbsolutePath().normalize();
            Path path = dir.resolve(textureHash).normalize();
            // Hashes that resolve outside the cache directory, or to the directory itself, load
            // nothing.
            if (!path.startsWith(dir) || path.equals(dir)) return;

            try {
                Files.createDirectories(dir);
                // A read failure, such as a missing file, falls through to the download branch.
                try (InputStream stream = Files.newInputStream(path)) {
                    image = ImageIO.read(stream);
                }
            } catch (IOException ignored) {
                // not cached yet: download and store
                try (InputStream is = new URL(url).openStream()) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    int read;
                    byte[] data = new byte[16384];
                    // Copies in 16 KiB chunks until read returns 0 or -1.
                    while ((read = is.read(data, 0, data.length)) > 0)
                        buffer.write(data, 0, read);

                    // The download is cached on disk before it is decoded.
                    Files.write(path, buffer.toByteArray(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);

                    image = ImageIO.read(new ByteArrayInputStream(buffer.toByteArray()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (image == null) return;

            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = new int[width * height];
            image.getRGB(0, 0, width, height, pixels, 0, width);

            boolean[] renderPixels = new boolean[pixels.length];
            // Any non-zero ARGB value counts as drawn, so only pixels equal to 0 are skipped.
            for (int i = 0; i < pixels.length; i++)
                renderPixels[i] = pixels[i] != 0;

            // Setting these is what lets Aura.render start drawing.
            loadingTextureData.setRenderPixels(renderPixels);

            RenderEngine renderEngine = Enginex.getClientApi().renderEngine();
            Texture texture = renderEngine.newImageTexture(image, false, false);

            // Registration runs on the client's main thread through execute.
            Enginex.getMinecraft().execute(() -> {
                renderEngine.loadTexture(ResourceLocation.of(internalTextureId), texture);
            });
        });

        return textureData;
    }

}
