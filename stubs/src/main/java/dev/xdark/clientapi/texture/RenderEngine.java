// Stand-in for the game client's API: the texture registry keyed by ResourceLocation.
package dev.xdark.clientapi.texture;

import dev.xdark.clientapi.resource.ResourceLocation;

import java.awt.image.BufferedImage;

public interface RenderEngine {

    DynamicTexture newDynamicTexture(int width, int height);

    /** Wraps an image; needs no GL, so it may be called from any thread. */
    Texture newImageTexture(BufferedImage image, boolean blur, boolean clamp);

    void loadTexture(ResourceLocation location, Texture texture);

    void bindTexture(ResourceLocation location);

    /** Frees the texture; does nothing for a location that is not loaded. */
    void deleteTexture(ResourceLocation location);
}
