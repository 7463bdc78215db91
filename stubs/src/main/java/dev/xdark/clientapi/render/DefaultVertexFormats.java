// Stand-in for the game client's API: the vertex formats the mod draws with.
package dev.xdark.clientapi.render;

public final class DefaultVertexFormats {

    public static final VertexFormat POSITION = new VertexFormat(false, false);
    public static final VertexFormat POSITION_TEX = new VertexFormat(true, false);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat(true, true);

    private DefaultVertexFormats() {
    }
}
