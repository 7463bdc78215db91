/*
 * Draws a solid sphere at a world position and reports clicks and player collisions to the server
 * over the "wada:sphere_click" and "wada:sphere_col" channels. The owning manager finds hits with
 * the element's bounding box, then calls onClick or onCollision. Every instance shares one GLU
 * sphere object.
 */
package ru.oblavan.wada.sphere;

import dev.xdark.clientapi.math.AxisAlignedBB;
import dev.xdark.clientapi.opengl.GlStateManager;

import java.util.UUID;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.Sphere;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.V3;

public final class SphereElement extends AbstractElement {
    private final UUID uuid;
    private float radius;
    private final Sphere sphere;
    private boolean collision;

    public SphereElement(UUID uuid, Sphere sphere) {
        this.uuid = uuid;
        this.sphere = sphere;
        setOrigin(new V3(0.5, 0.5, 0.5));
    }

    public final AxisAlignedBB getBox() {
        return boundingBox;
    }

    public final void onClick(int mouse) {
        new ModTransfer().writeUUID(uuid).writeInt(mouse).send("wada:sphere_click");
    }

    public final void onCollision(boolean collision) {
        // Only a change of state is acted on, and a message is sent only when the player enters
        // the box. Leaving it just resets the flag so that the next entry reports again.
        if (this.collision == collision) return;
        this.collision = collision;

        if (collision) new ModTransfer().writeUUID(uuid).send("wada:sphere_col");
    }

    /**
     * The stored radius is 16 times the given one, and the size is the diameter on all axes. For
     * example, 1.5 becomes 24, giving a size of 48×48×48.
     */
    public final SphereElement setRadius(float radius) {
        this.radius = radius * 16f;
        setSize(new V3(this.radius, this.radius, this.radius).multiply(2));
        setRenderSize(getSize().clone());
        return this;
    }

    @Override
    public final void render(double partialTicks, double mouseX, double mouseY) {
        applyColor();
        GlStateManager.disableTexture2D();
        GlStateManager.pushMatrix();
        // Shifting by the radius puts the sphere's centre in the middle of its 2r-wide size box,
        // not on the box's corner.
        GlStateManager.translate(radius, radius, radius);
        // Back faces are drawn first and front faces second, so the inner surface shows through a
        // translucent colour behind the outer surface.
        GL11.glCullFace(GL11.GL_FRONT);
        sphere.draw(radius, 20, 20);
        GL11.glCullFace(GL11.GL_BACK);
        sphere.draw(radius, 20, 20);

        GlStateManager.enableTexture2D();
        GlStateManager.popMatrix();
    }
}
