/*
 * Draws an item stack into the game's 16-unit GUI slot, scaled to the element size, optionally
 * with a stack count label and a tooltip while hovered. Enabling the tooltip also calls
 * setInteractive(true). Render records whether depth testing was on before enabling it and turns
 * it off again afterwards only if it was off.
 */
package ru.oblavan.enginex.element;

import dev.xdark.clientapi.item.ItemStack;
import dev.xdark.clientapi.item.TooltipFlag;
import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.opengl.RenderHelper;
import dev.xdark.clientapi.render.RenderItem;

import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.renderer.TooltipData;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.V3;

/**
 * Render any minecraft's item with count string
 */
public final class ItemRender extends AbstractElement {

	private ItemStack item;
	private boolean renderTooltip;
	private boolean renderOverlay;

	/**
	 * Starts with no item, and render draws nothing until setItem supplies one.
	 */
	public ItemRender() {
		this(null);
	}

	public ItemRender(ItemStack stack) {
		this(stack, false, false);
	}

	public ItemRender(ItemStack stack, boolean renderOverlay, boolean renderTooltip) {
		this.item = stack;
		this.renderOverlay = renderOverlay;
		// Goes through the setter so that an enabled tooltip also makes the element interactive.
		setRenderTooltip(renderTooltip);
		setSize(new V3(16, 16, 16));
		setColor(Palette.WHITE);
	}

	@SuppressWarnings("unchecked")
	public final ItemRender setItem(ItemStack item) {
		this.item = item;
		return this;
	}

	@SuppressWarnings("unchecked")
	public final ItemRender setRenderOverlay(boolean value) {
		this.renderOverlay = value;
		return this;
	}

	@SuppressWarnings("unchecked")
	private ItemRender setRenderTooltip(boolean value) {
		this.renderTooltip = value;
		if (value)
			setInteractive(true);
		return this;
	}

	@Override
	public final void render(double partialTicks, double mouseX, double mouseY) {
		if (item == null) return;

		GlStateManager.pushMatrix();
		// Scales the 16x16 item box to the element size: a 32x48 element scales by 2 horizontally
		// and 3 vertically.
		GlStateManager.scale(getSize().getX() / 16, getSize().getY() / 16, 1d);

		RenderHelper.enableGUIStandardItemLighting();
		Color itemColor = color.clone();
		// The absolute alpha goes into the alpha multiplier of a clone, so the element's stored
		// colour is not changed.
		itemColor.setAlphaMultiplier(itemColor.getAlphaMultiplier() * getAbsoluteAlpha());
		int decimal = itemColor.getDecimal();

		boolean depth = GL11.glGetBoolean(GL11.GL_DEPTH_TEST);
		GlStateManager.enableDepth();

		GlStateManager.enableBlend();
		GlStateManager.enableRescaleNormal();
		GlStateManager.enableAlpha();
		GlStateManager.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

		RenderItem renderItem = Enginex.getClientApi().renderItem();
		renderItem.renderItemAndEffectIntoGUI(item, 0, 0, decimal);

		if (renderOverlay) {
			int count = item.getCount();
			String stackSizeLabel = "";
			if (count > 1)
				stackSizeLabel = count >= 1000 ? (int) Math.floor(count / 1000d) + "\u041a" : String.valueOf(count);
			renderItem.renderItemOverlayIntoGUI(Enginex.getClientApi().fontRenderer(), item, 0, 0, stackSizeLabel);
		}

		// The matrix is popped before the tooltip, so the tooltip is not scaled by the item size.
		GlStateManager.popMatrix();
		GlStateManager.disableBlend();
		if (!depth)
			GlStateManager.disableDepth();
		RenderHelper.disableStandardItemLighting();

		// The tooltip lines are fetched from the stack again on every frame while the element is
		// hovered.
		if (renderTooltip && isHover) {
			TooltipData data = TooltipData.builder()
					.lines(item.getTooltip(Enginex.getPlayer(), TooltipFlag.NORMAL))
					.build();
			Enginex.getCustomTooltip().render(data);
		}
	}

	@SuppressWarnings("unchecked")
	private ItemRender copyElement(AbstractElement copyTo) {
		super.copy(copyTo);
		ItemRender copied = (ItemRender) copyTo;
		// The stack is copied so that the original and the copy never share one ItemStack.
		return copied.setItem(this.item == null ? null : this.item.copy()).setRenderOverlay(this.renderOverlay).setRenderTooltip(this.renderTooltip);
	}

	private ItemRender cloneElement() {
		return copyElement(new ItemRender());
	}

	@Override
	public final AbstractElement copy(AbstractElement copyTo) {
		return copyElement(copyTo);
	}

	@Override
	public final AbstractElement clone() {
		return cloneElement();
	}
}
