// Stand-in for the game client's API: a texture whose ARGB pixels the mod writes and re-uploads.
package dev.xdark.clientapi.texture;

public interface DynamicTexture extends Texture {

    /** The live ARGB pixel array, row by row. */
    int[] getTextureData();

    /** Uploads the pixel array; needs the GL thread. */
    void updateDynamicTexture();
}
