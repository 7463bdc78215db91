/*
 * Draws a floating text label in world space that turns toward the camera and drifts upward. Its
 * scale grows with viewer distance, so its on-screen size stays about the same. One chained
 * animation makes it grow in, hold, shrink out and then remove itself from WorldPostContext.
 */
package ru.oblavan.wada.elements;

import dev.xdark.clientapi.entity.Entity;

import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.element.CarvedRectangle;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.renderer.contexts.WorldPostContext;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

public final class WorldDamageText extends CarvedRectangle {

    /**
     * Runs from 0 to 1 under the animation and multiplies the distance-based scale.
     */
    private double animationScale;

    public WorldDamageText(String value) {
        setOrigin(Relative.CENTER);
        setColor(Palette.BLACK.alpha(0));
        setCarveSize(2.5);
        setScale(new V3(0, 0));

        Text text = new Text(value);
        text.setShadow(true)
                .setOrigin(Relative.LEFT.V3())
                .setAlign(Relative.LEFT.V3())
                .setPos(new V3(4, 0, -0.02));
        addChild(text);

        // Text width and height plus 8, with the text placed at x 4, leave 4 units of padding on
        // each side.
        setSize(new V3(
                text.getSize().getX() + 8,
                text.getSize().getY() + 8,
                0));

        onPreTransform(element -> {
            Entity player = Enginex.getPlayer().getRenderingEntity();
            setRotation(new V3(-player.getRotationPitch(), player.getRotationYaw(), 0));
            // Each transform raises the label by 0.01 × partial ticks.
            getPos().add(0, 0.01 * Enginex.getPartialTicks(), 0);

            double distance = V3.playerPos.clone().add(0, player.getEyeHeight(), 0).distance(getPos());
            // At 10 blocks from the eye with animationScale 1, the scale is 0.5.
            double scale = distance * 0.05 * animationScale;
            getScale().set(scale);
        });

        // Depth function ALWAYS draws the label over world geometry; LEQUAL is restored after.
        onPreRender(element -> GL11.glDepthFunc(GL11.GL_ALWAYS));
        onPostRender(element -> GL11.glDepthFunc(GL11.GL_LEQUAL));

        // It grows for 0.3, holds for 0.6 and shrinks for 0.3, then removes itself.
        Animation.play(this, "play", 0.3, (element, progress) -> animationScale = progress)
                .playAfter(0.6, ((element, progress) -> {}))
                .playAfter(0.3, ((element, progress) -> animationScale = 1 - progress))
                .onComplete(element -> WorldPostContext.remove(this));
    }
}
