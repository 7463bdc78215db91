// Stand-in for the game client's API: item lighting switches; the stand-in draws items unlit.
package dev.xdark.clientapi.opengl;

import org.lwjgl.opengl.GL11;

public final class RenderHelper {

    private RenderHelper() {
    }

    /** The stand-in draws no item models, so GUI item lighting stays off. */
    public static void enableGUIStandardItemLighting() {
        GL11.glDisable(GL11.GL_LIGHTING);
    }

    public static void disableStandardItemLighting() {
        GL11.glDisable(GL11.GL_LIGHTING);
    }
}
