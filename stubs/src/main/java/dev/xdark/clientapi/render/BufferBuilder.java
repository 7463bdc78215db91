// Stand-in for the game client's API: collects vertices and draws them with GL immediate mode.
package dev.xdark.clientapi.render;

import org.lwjgl.opengl.GL11;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder {

    private final List<double[]> vertices = new ArrayList<>();
    private int mode;
    private VertexFormat format = DefaultVertexFormats.POSITION;
    private final double[] current = new double[9];

    /** Starts a new batch of the GL primitive mode (GL_QUADS, GL_LINES, ...). */
    public void begin(int mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        vertices.clear();
    }

    public BufferBuilder pos(double x, double y, double z) {
        current[0] = x;
        current[1] = y;
        current[2] = z;
        return this;
    }

    public BufferBuilder tex(double u, double v) {
        current[3] = u;
        current[4] = v;
        return this;
    }

    public BufferBuilder color(int r, int g, int b, int a) {
        current[5] = r;
        current[6] = g;
        current[7] = b;
        current[8] = a;
        return this;
    }

    public void endVertex() {
        vertices.add(current.clone());
    }

    /** Sends the batch to GL and empties it. */
    public void draw() {
        GL11.glBegin(mode);
        for (double[] v : vertices) {
            if (format.hasTexture()) GL11.glTexCoord2d(v[3], v[4]);
            if (format.hasColor()) GL11.glColor4ub((byte) v[5], (byte) v[6], (byte) v[7], (byte) v[8]);
            GL11.glVertex3d(v[0], v[1], v[2]);
        }
        GL11.glEnd();
        vertices.clear();
    }
}
