/*
 * Keeps the client-side state of one upgrade tree and applies the payloads that change it. The
 * constructor reads a coloured-lines flag, then reads UpgradeElements until the payload is
 * drained, and only then links each element to its parents. The other methods each read their
 * fields from a ModTransfer and update this state. Then, if the current screen is a TreeMenu, they
 * ask it to refresh the part that changed. Lombok's @Getter supplies read access to all fields,
 * which TreeMenu relies on.
 */
package ru.oblavan.wada.upgradetree;

import java.util.HashMap;
import java.util.UUID;

import lombok.Getter;
import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.GuiScreen;
import ru.oblavan.enginex.util.ModTransfer;

@Getter
public final class TreeData {

    private final UUID id;
    /**
     * Starts empty so TreeMenu can show it before any update arrives; empty text hides the
     * description block.
     */
    private String description = "";
    private boolean coloredLines;
    private boolean isResetButtonEnabled, isResetButtonActive;

    /**
     * Keyed by element id; an element read later with the same id replaces the earlier one.
     */
    private final HashMap<Integer, UpgradeElement> elements = new HashMap<>();

    public TreeData(UUID id, ModTransfer data) {
        this.id = id;
        this.coloredLines = data.readBoolean();

        // Every remaining byte belongs to elements; each UpgradeElement constructor consumes its
        // own fields from data.
        while (data.isReadable()) {
            UpgradeElement element = new UpgradeElement(this, data);
            elements.put(element.getElementId(), element);
        }

        // Linking is a second pass because a parent may come later in the stream than its child.
        for (UpgradeElement element : elements.values())
            element.updateParentsFromMap(elements); // После чтения всех элементов

    }

    public final void update(ModTransfer data) {
        this.description = data.readString();
        GuiScreen screen;
        if ( (screen = Enginex.getCurrentScreen()) instanceof TreeMenu)
            ((TreeMenu) screen).setDescription(description);
    }

    /**
     * Payload is (int id, boolean upgraded) pairs until exhausted; pairs for unknown ids are still
     * read, keeping the stream aligned, and the counter refresh runs once after all pairs.
     */
    public final void updateElementUpgraded(ModTransfer data) {
        while (data.isReadable()) {
            int id = data.readInt();
            boolean upgraded = data.readBoolean();
            UpgradeElement element;
            if ( (element = elements.getOrDefault(id, null)) != null)
                element.updateUpgraded(upgraded);
        }
        GuiScreen screen;
        if ( (screen = Enginex.getCurrentScreen()) instanceof TreeMenu)
            ((TreeMenu) screen).updateSecondDescription();
    }

    public final void upgradeElement(ModTransfer data) {
        int id = data.readInt();

        UpgradeElement element;
        if ( (element = elements.getOrDefault(id, null)) == null)
            return;

        element.upgrade();
        GuiScreen screen;
        if ( (screen = Enginex.getCurrentScreen()) instanceof TreeMenu)
            ((TreeMenu) screen).updateSecondDescription();
    }

    /**
     * Field order in the payload is fixed: enabled flag first, then active flag.
     */
    public final void updateResetButtonStatus(ModTransfer data) {
        this.isResetButtonEnabled = data.readBoolean();
        this.isResetButtonActive = data.readBoolean();
        GuiScreen screen;
        if ( (screen = Enginex.getCurrentScreen()) instanceof TreeMenu)
            ((TreeMenu) screen).updateResetButton();
    }

}
