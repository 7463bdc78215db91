/*
 * Builds a floating world label: a scaled, centered vertical layout holding one text element,
 * whose rotation can follow the camera's pitch and/or yaw through a pre-transform hook.
 */
package ru.oblavan.wada.worldtext;

import dev.xdark.clientapi.entity.Entity;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.element.VerticalLayout;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

public final class WorldText extends VerticalLayout {
	private final Text text;

	public WorldText(String string, boolean byX, boolean byY) {
		setInset(new V3(14.0, 14.0));
		setOrigin(new V3(0.5, 0.5, 0.5));
		setScale(new V3(0.15, 0.15, 0.15));
		setOutline(16.65);
		text = new Text(string);
		text.setLineHeight(24.0)
				.setOrigin(Relative.CENTER)
				.setAlign(new V3(0.5, 0.5, 0.5))
				.setPos(new V3(0, 0, -0.05));
		addChild(text);
		// Depth reuses the width, so the render box is as deep as it is wide.
		setRenderSize(new V3(size.getX(), size.getY(), size.getX()));
		if (byX || byY) {
			onPreTransform(element -> {
				Entity view = Enginex.getMinecraft().getRenderViewEntity();
				V3 rot = getRotation();
				if (byX) {
					rot.setX(-view.getPrevRotationPitch());
				}
				if (byY) {
					rot.setY(view.getPrevRotationYaw());
				}
				// Front-facing third-person camera: turn the text around to face the viewer
				boolean frontView = Enginex.getGameSettings().getThirdPersonView() == 2;
				// Example: with yaw 30 and pitch set to -20, this gives yaw 210 and X rotation 20.
				if (frontView) {
					rot.add(0, 180, 0)
							.multiply(new V3(-1, 1, 1));
				}
			});
		}
	}

	public final void setText(String string) {
		text.setValue(string);
		// Rescale first so the render size below reads the size of the new text.
		rescale();
		setRenderSize(new V3(size.getX(), size.getY(), size.getX()));
	}
}
