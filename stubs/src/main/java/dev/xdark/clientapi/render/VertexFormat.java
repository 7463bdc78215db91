// Stand-in for the game client's API: which attributes each vertex of a buffer carries.
package dev.xdark.clientapi.render;

public final class VertexFormat {

    private final boolean hasTexture;
    private final boolean hasColor;

    VertexFormat(boolean hasTexture, boolean hasColor) {
        this.hasTexture = hasTexture;
        this.hasColor = hasColor;
    }

    public boolean hasTexture() {
        return hasTexture;
    }

    public boolean hasColor() {
        return hasColor;
    }
}
