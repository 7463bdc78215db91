/*
 * Tracks world labels by UUID and applies incoming messages to them: creating a label and adding
 * it to the world render context, changing its text or position, or removing it from both.
 */
package ru.oblavan.wada.worldtext;

import java.util.HashMap;
import java.util.UUID;

import ru.oblavan.enginex.renderer.contexts.WorldContext;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.AbstractModule;

public class WorldTextManager extends AbstractModule {
	private final HashMap<UUID, WorldText> textMap = new HashMap<>();

	@Override
	public final void unload() {
	}

	/**
	 * Fields are read in a fixed order that must match the sender: UUID, text, three position
	 * doubles, two rotation doubles, scale, two billboarding flags, then a color int.
	 */
	public final void initNewText(ModTransfer data) {
		UUID uuid = data.readUUID();
		String text = data.readString();
		V3 pos = new V3(data.readDouble(), data.readDouble(), data.readDouble());
		V3 rot = new V3(data.readDouble(), data.readDouble());
		double scale = data.readDouble();
		boolean byX = data.readBoolean();
		boolean byY = data.readBoolean();
		Color color = new Color(data.readInt());
		WorldText created = new WorldText(text, byX, byY);
		created.setPos(pos)
				.setRotation(rot)
				.setScale(new V3(0.15, 0.15, 0.15).multiply(scale))
				.setColor(color);
		WorldContext.add(created);
		// A repeated UUID replaces the map entry, but the earlier label stays in the world
		// context.
		textMap.put(uuid, created);
	}

	public final void updateText(ModTransfer data) {
		UUID uuid = data.readUUID();
		WorldText toUpdate = textMap.getOrDefault(uuid, null);
		if (toUpdate == null) return;
		String text = data.readString();
		toUpdate.setText(text);
	}

	public final void updateTextPosition(ModTransfer data) {
		UUID uuid = data.readUUID();
		WorldText toUpdate = textMap.getOrDefault(uuid, null);
		if (toUpdate == null) return;
		V3 pos = new V3(data.readDouble(), data.readDouble(), data.readDouble());
		toUpdate.setPos(pos);
	}

	public final void removeText(ModTransfer data) {
		UUID uuid = data.readUUID();
		if (!textMap.containsKey(uuid)) return;
		WorldContext.remove(textMap.remove(uuid));
	}
}
