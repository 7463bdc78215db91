/*
 * Keeps borders received in ModTransfer payloads, keyed by UUID, and each border stays added to
 * WorldPostContext while it is in the map. Each handler reads its fields in a fixed order that
 * must match the sender. An overlay element, rendered on every GuiOverlayRender, tints the screen
 * toward red as the player nears the closest border, using each border's getClosestDistance.
 */
package ru.oblavan.wada.border;

import dev.xdark.clientapi.event.render.GuiOverlayRender;
import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.render.BufferBuilder;
import dev.xdark.clientapi.render.DefaultVertexFormats;
import dev.xdark.clientapi.render.Tessellator;
import dev.xdark.clientapi.resource.ResourceLocation;

import java.util.HashMap;
import java.util.UUID;

import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.renderer.SimpleDrawer;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.enginex.renderer.contexts.WorldPostContext;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.AbstractModule;

public class WorldBorderManager extends AbstractModule {

	/**
	 * Borders by id; addBorder replaces any entry that has the same id.
	 */
	private final HashMap<UUID, WorldBorder> borders = new HashMap<>();
	{
		// Built by this instance initializer, so each constructed manager creates its own vignette
		// and event registration.
		AbstractElement vignette = new AbstractElement() {

			@Override
			public final void render(double partialTicks, double mouseX, double mouseY) {
				// Starts far away, so with no borders value stays 0 and nothing is drawn.
				double closestBorder = 10000;
				
				for (WorldBorder border : borders.values()) {
					closestBorder = Math.min(border.getClosestDistance(V3.playerPos.getX(), V3.playerPos.getZ()), closestBorder);
				}
				
				double value = 0;
				
				// Strength ramps linearly from 0 at 5 blocks to 1 on the wall, so 2 blocks gives
				// 0.6. Outside a border the distance is negative and value goes above 1.
				if (closestBorder < 5) {
					value = 1 - (closestBorder / 5);
				}
				
				if (value == 0) return;
				
				// Overlay is sized in doubled GUI units; this quad is drawn in GUI units.
				V3 size = Overlay.get().getSize().clone().divide(2);
				
				GlStateManager.disableDepth();
				GlStateManager.depthMask(false);
				
				GlStateManager.enableBlend();
				// These factors multiply the screen by 1 minus the drawn colour. Colour (0, value,
				// value) leaves red alone and darkens green and blue where the vignette texture is
				// bright.
				GlStateManager.blendFunc(GL11.GL_ZERO, GL11.GL_ONE_MINUS_SRC_COLOR);
				GlStateManager.color(0, (float) value, (float) value, 1);

				Enginex.getClientApi().renderEngine().bindTexture(ResourceLocation.of("textures/misc/vignette.png"));
				Tessellator tessellator = Enginex.getClientApi().tessellator();
				BufferBuilder buffer = tessellator.getBufferBuilder();
				buffer.begin(GL11.GL_QUADS, DefaultVertexFormats.POSITION_TEX);

				// Screen-sized quad at z 1 from (0, 0) to size, with texture coordinates covering
				// the image once.
				buffer.pos(0, size.getY(), 1).tex(0, 1).endVertex();
				buffer.pos(size.getX(), size.getY(), 1).tex(1, 1).endVertex();
				buffer.pos(size.getX(), 0, 1).tex(1, 0).endVertex();
				buffer.pos(0, 0, 1).tex(0, 0).endVertex();

				tessellator.draw();
				
				GlStateManager.disableBlend();
				GlStateManager.enableDepth();
				GlStateManager.depthMask(true);
			}
		};
		
		// Runs the vignette every overlay frame with the current mouse position; it returns early
		// unless a border is closer than 5 blocks.
		Enginex.registerEvent(GuiOverlayRender.class, e -> {
			V3 mousePos = SimpleDrawer.getMousePos();
			vignette.transformAndRender(null, Enginex.getPartialTicks(), mousePos.getX(), mousePos.getY());
		}, 100);
	}

	@Override
	public final void unload() {
		// Every border is taken out of the world context before the map is emptied; otherwise
		// borders would keep rendering with no id left to remove them.
		WorldPostContext.remove(borders.values().toArray(new AbstractElement[0]));
		borders.clear();
	}
	
	/**
	 * Payload order: UUID, x, y, z, radius, colour as an int, then the texture path.
	 */
	public final void addBorder(ModTransfer transfer) {
		UUID id = transfer.readUUID();
		// Removing first means a repeated id replaces the old border instead of leaving it drawn.
		removeBorder(id);
		
		V3 pos = new V3(transfer.readDouble(), transfer.readDouble(), transfer.readDouble());
		double radius = transfer.readDouble();
		Color color = new Color(transfer.readInt());
		String texture = transfer.readString();
		
		WorldBorder worldBorder = new WorldBorder(radius, texture);
		worldBorder.setPos(pos).setColor(color);
		
		WorldPostContext.add(worldBorder);
		borders.put(id, worldBorder);
	}
	
	public final void removeBorder(UUID uuid) {
		WorldBorder border = borders.remove(uuid);
		
		if (border != null)
			WorldPostContext.remove(border);
	}
	
	public final void borderRadius(ModTransfer transfer) {
		// Reads only the UUID here and leaves start, end and duration for changeRadius. An unknown
		// id returns with the rest unread.
		WorldBorder border = borders.getOrDefault(transfer.readUUID(), null);
		
		if (border == null) return;
		
		border.changeRadius(transfer);
	}
	
	public final void borderColor(ModTransfer transfer) {
		WorldBorder border = borders.getOrDefault(transfer.readUUID(), null);
		
		if (border == null) return;
		// The colour is read as a single int after the UUID.
		border.setColor(new Color(transfer.readInt()));
	}

}
