/*
 * Fills the element's rectangle with its colour through applyColor and SimpleDrawer, then turns
 * blending off. Copying adds nothing beyond the base element state.
 */
package ru.oblavan.enginex.element;

import dev.xdark.clientapi.opengl.GlStateManager;

import ru.oblavan.enginex.renderer.SimpleDrawer;

/**
 * Rectangle of pure color
 */
public class Rectangle extends AbstractElement {

	@Override
	public final void render(double partialTicks, double mouseX, double mouseY) {
		applyColor();
		SimpleDrawer.drawRect(0, 0, size.getX(), size.getY(), is3dRender);
		GlStateManager.disableBlend();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Rectangle copy(AbstractElement copyTo) {
		super.copy(copyTo);
		return (Rectangle) copyTo;
	}

	@Override
	public Rectangle clone() {
		return copy(new Rectangle());
	}
}
