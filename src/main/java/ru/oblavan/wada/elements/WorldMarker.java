/*
 * Builds a world-space waypoint marker: two counter-rotating circles at its base, a vertical
 * coloured beam and an icon plate at the top of the beam that faces the camera. The plate carries
 * a distance label and, when an owner is given, a name label under it. Each pre-transform pass
 * takes the player position interpolated with partial ticks and sizes the beam and plate from it.
 * It also shows the distance label only while the look ray hits a box around the plate. Each
 * pre-render pass pulls markers more than 200 blocks away on X or Z toward the player. The marker
 * starts at scale 0 and grows in over 0.3.
 */
package ru.oblavan.wada.elements;

import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.math.Vec3d;
import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.resource.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.animation.EasingFunc;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.CarvedRectangle;
import ru.oblavan.enginex.element.Image;
import ru.oblavan.enginex.element.Rectangle;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.util.AxisAlignedBB;

public final class WorldMarker extends AbstractElement {

    public WorldMarker(String texture, Color markerColor) {
        // An empty owner means no owner label is added.
        this(texture, markerColor, "");
    }

    public WorldMarker(String texture, Color markerColor, String owner) {
        getScale().set(0);

        setWorldRenderDistance(-1);
        setFrustumCulling(false);
        setRenderSize(new V3());

        Image circleOut = new Image(ResourceLocation.of("minecraft", "textures/marker/marker_circle_base.png"));
        circleOut.setOrigin(Relative.CENTER).setAlign(Relative.CENTER)
                .setSize(new V3(10, 10, 10))
                .setRotation(new V3(-90, 0, 0)).setPos(new V3(0, -0.1, 0));
        addChild(circleOut);

        Image circleIn = new Image(ResourceLocation.of("minecraft", "textures/marker/marker_circle_in.png"));
        circleIn.setOrigin(Relative.CENTER).setAlign(Relative.CENTER)
                .setSize(new V3(5, 5, 5))
                .setRotation(new V3(-90, 0, 0)).setPos(new V3(0, -0.1, 0));
        addChild(circleIn);

        // Each circle turns a full 360° per 3 units of animation time, in opposite directions, and
        // repeats forever.
        Animation.play(circleOut, "play", 3, EasingFunc.LINEAR, (element, progress) -> circleOut.getRotation().setY(360 * progress)).setRepeat(true);
        Animation.play(circleIn, "play", 3, EasingFunc.LINEAR, (element, progress) -> circleIn.getRotation().setY(-360 * progress)).setRepeat(true);

        Rectangle laser = new Rectangle();
        laser.setOrigin(Relative.BOTTOM).setAlign(Relative.TOP)
                .setSize(new V3(2, 100, 0))
                .setColor(markerColor);
        addChild(laser);

        CarvedRectangle imageHolder = new CarvedRectangle(1);
        imageHolder.setOrigin(Relative.CENTER).setAlign(Relative.CENTER)
                .setSize(new V3(12, 12, 12))
                .setColor(markerColor);
        addChild(imageHolder);
        // The icon plate draws with depth function ALWAYS and alpha testing off, so it shows
        // through terrain; both are restored after it.
        imageHolder.onPreRender(element -> {
            GlStateManager.depthFunc(GL11.GL_ALWAYS);
            GlStateManager.disableAlpha();
        });
        imageHolder.onPostRender(element -> {
            GlStateManager.enableAlpha();
            GlStateManager.depthFunc(GL11.GL_LEQUAL);
        });

        Image icon = new Image(texture);
        icon.setOrigin(Relative.CENTER).setAlign(Relative.CENTER)
                .setSize(new V3(8, 8, 8))
                .setPos(new V3(0, 0, -0.1));
        imageHolder.addChild(icon);

        Text distanceText = new Text();
        distanceText.setShadow(true)
                .setOrigin(Relative.BOTTOM).setAlign(Relative.TOP)
                .setPos(new V3(0, -2))
                .setScale(new V3(0.25, 0.25))
                .setEnabled(false);
        imageHolder.addChild(distanceText);

        // owner must not be null, since equals is called on it.
        if (!owner.equals("")) {
            Text ownerText = new Text(owner);
            ownerText.setShadow(true)
                    .setOrigin(Relative.BOTTOM).setAlign(Relative.TOP)
                    .setPos(new V3(0, -8));
            distanceText.addChild(ownerText);
        }

        onPreTransform(element -> {
            Entity player = Enginex.getPlayer().getRenderingEntity();
            // The beam turns only with yaw, while the plate also tilts with pitch to face the
            // camera.
            laser.getRotation().setY(player.getRotationYaw());
            imageHolder.getRotation().setY(player.getRotationYaw()).setX(-player.getRotationPitch());

            boolean frontView = (int) Enginex.getClientApi().settingsManager().getOptionValue("thirdPersonView") == 2;
            // In front view the beam and plate turn 180° and the plate's X rotation is negated.
            if (frontView) {
                laser.getRotation().add(0, 180, 0);
                imageHolder.getRotation().add(0, 180, 0).multiply(new V3(-1, 1, 1));
            }

            float partialTicks = Enginex.getRenderPartialTicks();
            // The player position is interpolated between the previous and current tick by
            // partialTicks.
            V3 playerPos = new V3(
                    player.getPrevX() + (player.getX() - player.getPrevX()) * partialTicks,
                    player.getPrevY() + (player.getY() - player.getPrevY()) * partialTicks,
                    player.getPrevZ() + (player.getZ() - player.getPrevZ()) * partialTicks);

            // The distance is capped at 200. Example: at 70 blocks scale is 5, giving beam height
            // 240 and width 10. At 7 blocks scale 0.5 is clamped to height 32 and width 2. At 200
            // or more the height caps at 288 and the width at 16.
            double distance = Math.min(playerPos.distance(pos), 200);
            double scale = distance / 14;

            double laserHeight = Math.min(Math.max(scale * 48, 32), 288);
            laser.getSize()
                    .setX(Math.min(Math.max(scale * 2, 2), 16))
                    .setY(laserHeight);
            // The plate is placed at the beam's height.
            imageHolder.getPos().setY(-laserHeight);

            // The plate never scales below 1, but the beam uses the unclamped value above.
            scale = Math.max(scale, 1);
            imageHolder.getScale().set(scale);

            // The label uses the uncapped distance truncated to an int, not the 200-capped value.
            distanceText.setValue((int) playerPos.distance(pos) + "м");

            // Distance text is only shown while the player looks at the marker icon
            V3 boxPos = pos.clone().add(0, laserHeight / 16, 0);
            AxisAlignedBB bb = new AxisAlignedBB(boxPos, boxPos);
            AxisAlignedBB boundingBox = new AxisAlignedBB(
                    bb.minX - scale, bb.minY - scale, bb.minZ - scale,
                    bb.maxX + scale, bb.maxY + scale, bb.maxZ + scale);

            Vec3d ray = player.getLookVec();
            // The ray starts 1.75 above the player's feet and runs 300 along the look vector.
            Vec3d rayStart = Vec3d.of(player.getX(), player.getY() + 1.75, player.getZ());
            Vec3d rayEnd = Vec3d.of(rayStart.getX() + ray.getX() * 300, rayStart.getY() + ray.getY() * 300, rayStart.getZ() + ray.getZ() * 300);
            distanceText.setEnabled(boundingBox.calculateIntercept(rayStart, rayEnd));
        });
        onPreRender(element -> {
            Entity player = Enginex.getPlayer().getRenderingEntity();

            float partialTicks = Enginex.getRenderPartialTicks();
            V3 playerPos = new V3(
                    player.getPrevX() + (player.getX() - player.getPrevX()) * partialTicks,
                    player.getPrevY() + (player.getY() - player.getPrevY()) * partialTicks,
                    player.getPrevZ() + (player.getZ() - player.getPrevZ()) * partialTicks);

            // Pull far-away markers in to at most 200 blocks horizontally
            V3 dir = pos.clone().subtract(playerPos);
            // Only X and Z are clamped to ±200, and dif becomes clamped minus actual, which is
            // zero when both are within range.
            V3 dif = dir.clone()
                    .setX(Math.min(Math.max(dir.getX(), -200), 200))
                    .setZ(Math.min(Math.max(dir.getZ(), -200), 200));
            dif.subtract(dir);

            // Example: dir X 350 clamps to 200, so dif X is -150 and the translation on X is -150
            // × -(12 + 4) = 2400; Z is scaled by +16.
            GlStateManager.translate(dif.getX() * -(12 + 4), 0, dif.getZ() * (12 + 4));
        });

        // The marker grows from scale 0 to 1 over 0.3.
        Animation.play(this, "in", 0.3, (element, progress) -> getScale().set(progress));
    }

    /**
     * Nothing is drawn here itself; the visible parts are the child elements.
     */
    @Override
    public final void render(double partialTicks, double mouseX, double mouseY) {
    }
}
