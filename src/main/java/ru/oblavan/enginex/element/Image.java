/*
 * Draws either a single font glyph or a bound texture over the element's rectangle, and a non-zero
 * icon character always wins over the texture. The texture is drawn starting at the uv offset
 * inside it, with a texture size that defaults to the element size on the first render. Copying
 * passes the icon or texture location through getTexture as a string and parses it again with
 * setTexture.
 */
package ru.oblavan.enginex.element;

import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.render.FontRenderer;
import dev.xdark.clientapi.resource.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.renderer.SimpleDrawer;
import ru.oblavan.enginex.util.V3;

/**
 * Output texture on element's rectangle
 */
public class Image extends AbstractElement {

	private ResourceLocation texture;

	// non-zero if image is icon from font - a single char
	private char icon;

	// internal shift of drawn texture in [0; textureSize]
	private V3 uv = new V3();

	// size (width; height) of the texture in pixels
	private V3 textureSize;

	public Image() {
	}

	public Image(String texture) {
		setTexture(texture);
	}

	public Image(ResourceLocation location) {
		this.texture = location;
	}

	/**
	 * Gives the icon as a one-character string when set, else "namespace:path", else an empty
	 * string. setTexture parses the same string format, which is how copyElement moves the icon or
	 * texture to the copy.
	 */
	public final String getTexture() {
		if (icon != 0) {
			return String.valueOf(icon);
		} else {
			return texture != null ? texture.getNamespace() + ":" + texture.getPath() : "";
		}
	}

	public final Image setTexture(ResourceLocation texture) {
		this.texture = texture;
		return this;
	}

	@SuppressWarnings("unchecked")
	public final Image setTexture(String texture) {
		// A one-character string becomes a font glyph icon; anything longer is parsed as a
		// resource location, and an empty one changes nothing. Icon is never cleared here, and a
		// non-zero icon wins over the texture in getTexture and render.
		if (texture.length() == 1) {
			this.icon = texture.charAt(0);
		} else if (!texture.isEmpty()) {
			this.texture = ResourceLocation.of(texture);
		}
		return this;
	}

	public final V3 getUV() {
		return uv;
	}

	@SuppressWarnings("unchecked")
	public final Image setUV(V3 uv) {
		this.uv = uv;
		return this;
	}

	@SuppressWarnings("unchecked")
	public final Image setTextureSize(V3 textureSize) {
		this.textureSize = textureSize;
		return this;
	}

	@Override
	public final void render(double partialTicks, double mouseX, double mouseY) {
		// Дополнительная проверка для быстрого выхода
		if (this.color.getA() * this.color.getAlphaMultiplier() * getAbsoluteAlpha() <= 0.05d)
			return;

		if (icon != 0) {
			applyColor();
			FontRenderer fr = Enginex.getClientApi().fontRenderer();
			// Folds the absolute alpha into a cloned colour before packing it into an int for
			// drawString, so the element's own colour is left unchanged.
			int decimalColor = color.clone().setA(color.getA() * getAbsoluteAlpha()).getDecimal();
			GlStateManager.enableBlend();
			GlStateManager.tryBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
			GlStateManager.pushMatrix();
			// The glyph is doubled and then scaled by height/16, so a 32-high element gives scale
			// 2 and draws the glyph at 4x font size.
			GlStateManager.scale(2f, 2f, 2f);
			GlStateManager.translate(0d, 0.5d, 0d);
			double scale = size.getY() / 16d;
			GlStateManager.scale(scale, scale, scale);
			fr.drawString(String.valueOf(icon), 0f, 0f, decimalColor, false);
			GlStateManager.popMatrix();
			GlStateManager.disableBlend();
			// Resets the GL colour to opaque white so that applyColor's tint does not carry over
			// into later draws.
			GlStateManager.color(1f, 1f, 1f, 1f);
		} else if (texture != null) {
			this.texture = ResourceLocation.of(texture.getNamespace(), texture.getPath());
			Enginex.getClientApi().renderEngine().bindTexture(texture);
			// With no texture size set, the first render fixes it to the current element size, so
			// the whole texture maps onto the rectangle. A later resize does not update it: set at
			// 32x32, it stays 32x32.
			if (textureSize == null)
				textureSize = getSize().clone();
			applyColor();
			GlStateManager.enableBlend();
			GlStateManager.tryBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
			// The drawn width and height are truncated to int, so a size of 31.7 draws 31 units.
			SimpleDrawer.drawModalRectWithCustomSizedTexture(0d, 0d, (float)uv.getX(), (float)uv.getY(), (int)size.getX(), (int)size.getY(), (float)textureSize.getX(), (float)textureSize.getY());
			GlStateManager.disableBlend();
			GlStateManager.color(1f, 1f, 1f, 1f);
		}
	}

	@SuppressWarnings("unchecked")
	private Image copyElement(AbstractElement copyTo) {
		super.copy(copyTo);
		Image copied = (Image) copyTo;
		// The texture size is cloned only when it is set; otherwise the copy fixes its own on its
		// first render.
		return copied.setTexture(getTexture())
				.setUV(this.uv.clone())
				.setTextureSize(this.textureSize == null ? null : this.textureSize.clone());
	}

	private Image cloneElement() {
		return copyElement(new Image());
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
