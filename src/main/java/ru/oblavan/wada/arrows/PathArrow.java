/*
 * Draws a textured strip in the world from its position to a fixed end point, stretched to the
 * distance between them and turned to face the end. A child outline image copies the strip's size
 * and scrolling UV. Every setPos call recomputes length and rotation, and a per-frame hook scrolls
 * the texture. The one-argument constructor also moves the start to the player's interpolated
 * position each frame, so that arrow runs from the player to the given point.
 */
package ru.oblavan.wada.arrows;

import dev.xdark.clientapi.entity.EntityPlayerSP;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.Image;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

public final class PathArrow extends Image {
    private final V3 end;
    private final Image outline;

    public PathArrow(V3 start) {
        // The end becomes the given point, so the per-frame setPos below aims from the player at
        // it.
        this(start, start);

        setFrustumCulling(false);
        setWorldRenderDistance(-1);

        onPreRender(element -> {
            EntityPlayerSP player = Enginex.getPlayer();

            V3 pos = new V3(player.getX(), player.getY(), player.getZ());
            V3 lastPos = new V3(player.getLastX(), player.getLastY(), player.getLastZ());
            // Blends last and current tick positions by the render partial ticks: last z 10,
            // current z 11 and partial 0.5 give 10.5.
            pos = lastPos.clone().add(pos.subtract(lastPos).multiply(Enginex.getRenderPartialTicks()));

            pos.add(0, 0.25, 0);
            setPos(pos);
        });
    }

    public PathArrow(V3 start, V3 end) {
        this.end = end;
        setFrustumCulling(false);
        setWorldRenderDistance(-1);

        // The outline must exist before the setPos call below, because setPos resizes it.
        outline = new Image("wada/arrows/arrow_outline.png");
        outline.setTextureSize(new V3(8, 8)).setOriginAndAlign(Relative.BOTTOM);
        addChild(outline);

        setTexture("wada/arrows/arrow.png");
        setOrigin(Relative.BOTTOM);

        setTextureSize(new V3(8, 8));
        setPos(start);

        onPreRender(element -> {
            textureOffset += Enginex.getPartialTicks() * 0.75d;
            // Wraps the scroll offset at the texture height of 8, so it stays in [0, 8).
            textureOffset %= 8;
            setUV(new V3(0, textureOffset));
            outline.setUV(getUV());
        });
    }

    private double textureOffset;

    @Override
    public AbstractElement setPos(V3 pos) {
        // Length is 16 units per block of distance, so 2 blocks give a strip 32 long.
        setSize(new V3(8, pos.distance(end) * 16));
        outline.setSize(getSize());
        super.setPos(pos);

        // Yaw comes from the horizontal offset to the end and pitch from rise over horizontal
        // distance; the -90 tips the strip toward the end.
        double angleY = Math.atan2(pos.getX() - end.getX(), end.getZ() - pos.getZ()) * 180 / Math.PI;
        double angleX = Math.atan2(end.getY() - pos.getY(), pos.clone().setY(0).distance(end.clone().setY(0))) * 180 / Math.PI;
        setRotation(new V3(angleX + -90, angleY));

        return this;
    }

}
