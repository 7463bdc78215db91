/*
 * Clips drawing with the stencil buffer. render draws the carved rectangle through the superclass,
 * writes the same shape into the stencil with colour writes off, then leaves the stencil test set
 * to pass inside the shape, or outside it in out mode. The stencil test stays on until postRender,
 * so render and postRender must run as a pair. The fill colour starts with alpha 0, which hides
 * the rectangle itself.
 */
package ru.oblavan.enginex.element;

import dev.xdark.clientapi.opengl.GlStateManager;

import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.renderer.SimpleDrawer;
import ru.oblavan.enginex.util.Palette;

/**
 * Stencil element: children are drawn only inside the carved rectangle,
 * or only outside of it in out mode.
 */
public class Mask extends CarvedRectangle {

	// just invert input mode
	private boolean outMode;

	public Mask() {
		this(4d);
	}

	public Mask(double carveSize) {
		this(false, carveSize);
	}

	public Mask(boolean outMode) {
		this(outMode, 4d);
	}

	private Mask(boolean outMode, double carveSize) {
		super(carveSize);
		this.outMode = outMode;
		getColor().setA(0);
	}

	@Override
	public void render(double partialTicks, double mouseX, double mouseY) {
		super.render(partialTicks, mouseX, mouseY);

		// fill stencil with our mask
		GlStateManager.enableStencil();
		GlStateManager.stencilMask(0xFF);
		// The whole stencil buffer is cleared to 0 on every render, so a second mask replaces the
		// first one's shape rather than intersecting with it.
		GlStateManager.clearStencil(0x00);
		GlStateManager.clear(GL11.GL_STENCIL_BUFFER_BIT);
		// Every fragment of the shape passes and writes 1, whatever value was stored before.
		GlStateManager.stencilFunc(GL11.GL_ALWAYS, 1, 0xFFFFFFFF);
		GlStateManager.stencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);

		// Colour writes are off, so the shape changes only the stencil buffer and not the screen.
		GlStateManager.colorMask(false, false, false, false);

		SimpleDrawer.drawCarvedRect(0, 0, this.size.getX(), this.size.getY(), carveSize, is3dRender, carveCorners, Palette.WHITE.getColor());
		GlStateManager.colorMask(true, true, true, true);

		// now render only where stencil is 1 (or is not 1 in out mode)
		GlStateManager.stencilFunc(outMode ? GL11.GL_NOTEQUAL : GL11.GL_EQUAL, 1, 0xFFFFFFFF);

		// disable writing into stencil
		GlStateManager.stencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
		// A write mask of 0 keeps the stencil read-only until the next mask render clears it.
		GlStateManager.stencilMask(0x00);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void postRender(double partialTicks, double mouseX, double mouseY, boolean isInteractive) {
		super.postRender(partialTicks, mouseX, mouseY, isInteractive);
		// The stencil test is turned off only after the superclass postRender has returned.
		GlStateManager.disableStencil();
	}

	@SuppressWarnings("unchecked")
	private Mask copyElement(AbstractElement copyTo) {
		super.copy(copyTo);
		Mask copied = (Mask) copyTo;
		copied.outMode = this.outMode;
		return copied;
	}

	private Mask cloneElement() {
		return copyElement(new Mask());
	}

	@Override
	public final CarvedRectangle copy(AbstractElement copyTo) {
		return copyElement(copyTo);
	}

	@Override
	public final CarvedRectangle clone() {
		return cloneElement();
	}
}
