/*
 * Draws a square, animated, textured wall around a center point. The square spans from the
 * element's position minus radius to plus radius on X and Z, and the walls rise from y 0 to 256.
 * changeRadius animates the radius field. render and getClosestDistance read that field on every
 * call, so both follow the animation frame by frame. render builds all four walls into one quad
 * batch in world coordinates and draws only the parts near the player.
 */
package ru.oblavan.wada.border;

import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.render.BufferBuilder;
import dev.xdark.clientapi.render.DefaultVertexFormats;
import dev.xdark.clientapi.render.Tessellator;
import dev.xdark.clientapi.resource.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.animation.EasingFunc;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

public final class WorldBorder extends AbstractElement {

	private final String texture;
	/**
	 * Half the side length of the square, set by the constructor and then by the changeRadius
	 * animation.
	 */
	private double radius;

	public WorldBorder(double radius, String texture) {
		setOrigin(Relative.CENTER);
		setFrustumCulling(false);
		setRenderSize(new V3());
		setWorldRenderDistance(-1);

		this.radius = radius;
		this.texture = texture;
	}

	/**
	 * Reads three doubles in order: start radius, end radius and duration. With timer t the radius
	 * becomes from + (to - from) * t, so 10 to 30 at t 0.25 gives 15. The start value comes from
	 * the payload rather than the current radius, so the wall can jump when the animation begins.
	 */
	public final void changeRadius(ModTransfer transfer) {
		double radiusFrom = transfer.readDouble(), radiusTo = transfer.readDouble(),
				dRadius = radiusTo - radiusFrom;
		double duration = transfer.readDouble();
		
		Animation.play(this, "radius", duration, EasingFunc.LINEAR,
				(elem, timer) -> radius = radiusFrom + (dRadius * timer));
	}

	/**
	 * Returns the distance from (x, z) to the nearest of the four walls, ignoring Y. It is
	 * positive inside the square, zero on a wall and negative outside. Example: center 0, radius
	 * 10, point x 7, z -2 gives x1 17, x2 3, z1 8, z2 12, so the result is 3.
	 */
	public final double getClosestDistance(double x, double z) {
		V3 min = getPos().clone().subtract(radius), max = getPos().clone().add(radius);
		
		double z1 = z - min.getZ(), z2 = max.getZ() - z;
		double x1 = x - min.getX(), x2 = max.getX() - x;
		
		return Math.min(Math.min(Math.min(x1, x2), z1), z2);
	}

	@Override
	public final void render(double dTime, double mouseX, double mouseY) {
		// Blending with source alpha and one is additive, so the tinted texture brightens whatever
		// lies behind it.
		applyColor();
		
		GlStateManager.enableBlend();
		GlStateManager.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		Enginex.getClientApi().renderEngine().bindTexture(ResourceLocation.of(texture));
		// Depth writes are off so the translucent wall doesn't hide what is drawn after it. Texels
		// at or below 0.1 alpha are dropped, and culling is off so each wall shows from both
		// sides.
		GlStateManager.depthMask(false);
		GlStateManager.alphaFunc(GL11.GL_GREATER, 0.1F);
		GlStateManager.enableAlpha();
		GlStateManager.disableCull();
		
		GlStateManager.pushMatrix();
		GlStateManager.scale(-16, -16, 16);
		// Back to the world origin: the quads below are at world coordinates.
		GlStateManager.translate(-getPos().getX(), -getPos().getY(), -getPos().getZ());
		
		// A negative polygon offset pulls the quads toward the viewer in depth, so they don't
		// flicker against block faces at the same coordinate.
		GlStateManager.doPolygonOffset(-3, -3);
		GlStateManager.enablePolygonOffset();
		
		V3 min = getPos().clone().subtract(radius), max = getPos().clone().add(radius);
		
		// Scroll phase that repeats every 3000 ms, running from 0 to just under 1. It is added to
		// both u and v so the pattern drifts.
		float offset = (System.currentTimeMillis() % 3000) / 3000f;
		
		Tessellator tessellator = Enginex.getClientApi().tessellator();
		BufferBuilder buffer = tessellator.getBufferBuilder();
		buffer.begin(GL11.GL_QUADS, DefaultVertexFormats.POSITION_TEX);
		
		// Only the walls within 256 blocks of the player are drawn
		double minZ = Math.max(Math.floor(V3.playerPos.getZ() - 256), min.getZ());
		// The range is clipped to the square's Z span and to 256 blocks either side of the player,
		// rounded outward. Example: player z 100.3 with the square from -50 to 500 gives -50 to
		// 357. If the player is far past one side, maxZ falls below minZ and the loops draw
		// nothing.
		double maxZ = Math.min(Math.ceil(V3.playerPos.getZ() + 256), max.getZ());
		
		// Right border, x
		if (V3.playerPos.getX() > max.getX() - 256) {
			// Each wall is cut into one-block-wide strips from y 256 down to 0. u advances 0.5 per
			// block and v spans 128 over 256 blocks, so one texture unit covers two blocks in both
			// directions.
			float u = offset, v = offset + 128f;
			for (double i = minZ; i < maxZ; i++) {
				// The last strip may be narrower: with maxZ 10.5, i 10 gives nextPart 0.5 and du
				// 0.25, so the texture density stays the same.
				double nextPart = Math.min(1, maxZ - i);
				
				float du = (float) nextPart * .5f;
				
				buffer.pos(max.getX(), 256, i).tex(u, offset + 0).endVertex();
				buffer.pos(max.getX(), 256, i + nextPart).tex(u + du, offset + 0).endVertex();
				buffer.pos(max.getX(), 0, i + nextPart).tex(u + du, v).endVertex();
				buffer.pos(max.getX(), 0, i).tex(u, v).endVertex();
				u += .5f;
			}
		}
		
		// Left border, x
		if (V3.playerPos.getX() < min.getX() + 256) {
			// Same strips on the min X wall, drawn when the player is less than 256 blocks inside
			// it or anywhere beyond it.
			float u = offset, v = offset + 128f;
			for (double i = minZ; i < maxZ; i++) {
				double nextPart = Math.min(1, maxZ - i);
				
				float du = (float) nextPart * .5f;
				
				buffer.pos(min.getX(), 256, i).tex(u, offset + 0).endVertex();
				buffer.pos(min.getX(), 256, i + nextPart).tex(u + du, offset + 0).endVertex();
				buffer.pos(min.getX(), 0, i + nextPart).tex(u + du, v).endVertex();
				buffer.pos(min.getX(), 0, i).tex(u, v).endVertex();
				u += .5f;
			}
		}
		
		// minZ and maxZ are reused here as the clipped X range for the two Z walls, computed the
		// same way from the player's X.
		minZ = Math.max(Math.floor(V3.playerPos.getX() - 256), min.getX());
		maxZ = Math.min(Math.ceil(V3.playerPos.getX() + 256), max.getX());
		
		// Right border, z
		if (V3.playerPos.getZ() > max.getZ() - 256) {
			float u = offset, v = offset + 128f;
			for (double i = minZ; i < maxZ; i++) {
				double nextPart = Math.min(1, maxZ - i);
				
				float du = (float) nextPart * .5f;
				
				buffer.pos(i, 256, max.getZ()).tex(u, offset + 0).endVertex();
				buffer.pos(i + nextPart, 256, max.getZ()).tex(u + du, offset + 0).endVertex();
				buffer.pos(i + nextPart, 0, max.getZ()).tex(u + du, v).endVertex();
				buffer.pos(i, 0, max.getZ()).tex(u, v).endVertex();
				u += .5f;
			}
		}
		
		// Left border, z
		if (V3.playerPos.getZ() < min.getZ() + 256) {
			float u = offset, v = offset + 128f;
			for (double i = minZ; i < maxZ; i++) {
				double nextPart = Math.min(1, maxZ - i);
				
				float du = (float) nextPart * .5f;
				
				buffer.pos(i, 256, min.getZ()).tex(u, offset + 0).endVertex();
				buffer.pos(i + nextPart, 256, min.getZ()).tex(u + du, offset + 0).endVertex();
				buffer.pos(i + nextPart, 0, min.getZ()).tex(u + du, v).endVertex();
				buffer.pos(i, 0, min.getZ()).tex(u, v).endVertex();
				u += .5f;
			}
		}
		
		// One draw submits the quads of all four walls.
		tessellator.draw();
		
		GlStateManager.popMatrix();
		
		// After the pop, the code turns culling back on, clears the polygon offset, enables depth
		// writes, restores normal alpha blending and resets the colour to white.
		GlStateManager.enableCull();
		GlStateManager.doPolygonOffset(0, 0);
		GlStateManager.disablePolygonOffset();
		GlStateManager.depthMask(true);
		GlStateManager.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

		Palette.WHITE.getColor().apply();
	}
	
}
