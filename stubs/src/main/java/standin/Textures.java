// Stand-in for the game client: the render engine. Textures are registered by ResourceLocation and
// uploaded with GL on the game thread; a location that was never loaded binds texture 0.
package standin;

import dev.xdark.clientapi.resource.ResourceLocation;
import dev.xdark.clientapi.texture.DynamicTexture;
import dev.xdark.clientapi.texture.RenderEngine;
import dev.xdark.clientapi.texture.Texture;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

import java.awt.image.BufferedImage;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Textures implements RenderEngine {

    private final Client client;
    private final Map<ResourceLocation, Image> loaded = new ConcurrentHashMap<>();

    Textures(Client client) {
        this.client = client;
    }

    /** The locations loaded now. */
    public Set<ResourceLocation> loaded() {
        return loaded.keySet();
    }

    /** The ARGB pixels loaded under the location, or null. */
    public int[] pixels(ResourceLocation location) {
        Image image = loaded.get(location);
        return image == null ? null : image.pixels;
    }

    @Override
    public DynamicTexture newDynamicTexture(int width, int height) {
        return new Dynamic(width, height);
    }

    @Override
    public Texture newImageTexture(BufferedImage image, boolean blur, boolean clamp) {
        int w = image.getWidth(), h = image.getHeight();
        Image texture = new Image(w, h, blur, clamp);
        image.getRGB(0, 0, w, h, texture.pixels, 0, w);
        return texture;
    }

    @Override
    public void loadTexture(ResourceLocation location, Texture texture) {
        if (!client.onGameThread()) {
            client.execute(() -> loadTexture(location, texture));
            return;
        }
        Image image = (Image) texture;
        image.upload();
        Image old = loaded.put(location, image);
        if (old != null && old != image) old.delete();
    }

    @Override
    public void bindTexture(ResourceLocation location) {
        Image image = loaded.get(location);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, image == null ? 0 : image.glId);
    }

    @Override
    public void deleteTexture(ResourceLocation location) {
        Image image = loaded.remove(location);
        if (image == null) return;
        if (client.onGameThread()) image.delete();
        else client.execute(image::delete);
    }

    private static class Image implements Texture {
        final int width, height;
        final int[] pixels;
        final boolean blur, clamp;
        int glId;

        Image(int width, int height, boolean blur, boolean clamp) {
            this.width = width;
            this.height = height;
            this.pixels = new int[width * height];
            this.blur = blur;
            this.clamp = clamp;
        }

        /** Needs the GL thread. */
        void upload() {
            if (glId == 0) glId = GL11.glGenTextures();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, glId);
            int filter = blur ? GL11.GL_LINEAR : GL11.GL_NEAREST;
            int wrap = clamp ? GL12.GL_CLAMP_TO_EDGE : GL11.GL_REPEAT;
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, wrap);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, wrap);
            IntBuffer buffer = BufferUtils.createIntBuffer(pixels.length);
            buffer.put(pixels).flip();
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL12.GL_BGRA,
                    GL12.GL_UNSIGNED_INT_8_8_8_8_REV, buffer);
        }

        void delete() {
            if (glId != 0) GL11.glDeleteTextures(glId);
            glId = 0;
        }
    }

    private final class Dynamic extends Image implements DynamicTexture {

        Dynamic(int width, int height) {
            super(width, height, false, false);
        }

        @Override
        public int[] getTextureData() {
            return pixels;
        }

        @Override
        public void updateDynamicTexture() {
            if (client.onGameThread()) upload();
            else client.execute(this::upload);
        }
    }
}
