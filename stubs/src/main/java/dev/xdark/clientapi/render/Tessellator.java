// Stand-in for the game client's API: owns a BufferBuilder and draws what it collected.
package dev.xdark.clientapi.render;

public class Tessellator {

    private final BufferBuilder bufferBuilder = new BufferBuilder();

    public BufferBuilder getBufferBuilder() {
        return bufferBuilder;
    }

    public void draw() {
        bufferBuilder.draw();
    }
}
