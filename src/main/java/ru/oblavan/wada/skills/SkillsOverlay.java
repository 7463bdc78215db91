/*
 * Keeps skill tiles in a horizontal row anchored to the overlay's bottom-right corner and tracks
 * them in a map by UUID. Each handler reads its ModTransfer fields in a fixed order. show and
 * remove update the map and the layout together so that the two stay in step.
 */
package ru.oblavan.wada.skills;

import java.util.HashMap;
import java.util.UUID;

import ru.oblavan.enginex.element.HorizontalLayout;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.AbstractModule;

public class SkillsOverlay extends AbstractModule {

    private final HorizontalLayout layout;
    private final HashMap<UUID, Skill> skills = new HashMap<>();

    public SkillsOverlay() {
        this.layout = new HorizontalLayout(10);
        // The row sits 16 units left of and 53 up from the bottom-right corner, with 10 units
        // between tiles.
        layout.setOrigin(Relative.BOTTOM_RIGHT).setAlign(Relative.BOTTOM_RIGHT).setPos(new V3(-16, -53));
        Overlay.add(layout);
    }

    @Override
    public void unload() {
    }

    public void setPosY(ModTransfer data) {
        double posY = data.readDouble();
        // The value is stored negated, matching the -53 default, so a positive input lifts the row
        // from the bottom edge.
        layout.getPos().setY(-posY);
    }

    public void show(ModTransfer data) {
        UUID uuid = data.readUUID();
        // Any tile already under this UUID is dropped first, so a repeated show replaces it
        // instead of adding a second one.
        remove(uuid);
        String texture = data.readString();
        String key = data.readString();
        Skill skill = new Skill(texture, key);
        layout.addChild(skill);
        skills.put(uuid, skill);
    }

    public void remove(UUID uuid) {
        Skill skill = skills.remove(uuid);
        if (skill == null) return;
        layout.removeChild(skill);
    }

    public void activate(ModTransfer data) {
        UUID uuid = data.readUUID();
        // An unknown UUID returns early, leaving the rest of the message unread.
        Skill skill = skills.getOrDefault(uuid, null);
        if (skill == null) return;
        skill.activate(data.readDouble());
    }

    public void setCount(ModTransfer data) {
        UUID uuid = data.readUUID();
        Skill skill = skills.getOrDefault(uuid, null);
        if (skill == null) return;
        skill.setCount(data.readInt());
    }
}
