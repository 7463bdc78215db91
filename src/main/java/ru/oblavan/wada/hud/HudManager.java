/*
 * Builds a small bottom-anchored panel that shows the armor the local player is wearing, and lets
 * server data switch it on or off. The constructor styles the layout, adds it to the overlay
 * hidden and installs a pre-tick callback. That callback runs each tick: it reads the armorOverlay
 * flag set by enable(), rebuilds the panel's children from the four armor slots, and hides the
 * panel when the flag is off or no armor is worn. enable() clears the flag and sets it again only
 * if id 0 appears in the received data.
 */
package ru.oblavan.wada.hud;

import dev.xdark.clientapi.item.Items;

import java.util.ArrayList;
import java.util.List;

import lombok.val;
import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.HorizontalLayout;
import ru.oblavan.enginex.element.ItemRender;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.AbstractModule;

/**
 * A module for the hud.
 * Shows the worn armor as a screen overlay when the server enables it.
 */
public class HudManager extends AbstractModule {

    private final HorizontalLayout armorLayout = new HorizontalLayout(10);
    private boolean armorOverlay;

    public HudManager() {
        armorLayout.setInset(new V3(4, 4))
                .setCarveSize(2.0)
                .setOutline(2.0)
                .setOutlineColor(Palette.GREY.alpha(0.28))
                .setAlign(Relative.BOTTOM)
                .setOrigin(Relative.BOTTOM_LEFT)
                .setPos(new V3(195, -1))
                .setColor(Palette.BLACK.alpha(0.62))
                .setEnabled(false);
        // The panel is added while disabled, so nothing is drawn until the pre-tick callback finds
        // the flag set and at least one armor piece.
        Overlay.add(armorLayout);

        armorLayout.onPreTick(element -> {
            if (!armorOverlay) {
                armorLayout.setEnabled(false);
                return;
            }
            // Item renders are rebuilt from the inventory on every tick, so armor put on or taken
            // off shows up by the next tick.
            List<ItemRender> items = new ArrayList<>();
            val player = Enginex.getPlayer();
            val inventory = player.getInventory();
            // Armor slots, from helmet down to boots
            for (int i = 39; i >= 36; i--) {
                val stack = inventory.getStackInSlot(i);
                // Empty slots are skipped, so the panel holds only the pieces actually worn, from
                // one to four of them.
                if (stack == null || stack.getItem() == null || stack.getItem() == Items.AIR) continue;
                ItemRender itemRender = new ItemRender(stack.copy());
                itemRender.setRenderOverlay(true).setSize(new V3(32, 32, 32));
                items.add(itemRender);
            }

            if (items.isEmpty()) {
                armorLayout.setEnabled(false);
                return;
            }
            armorLayout.setEnabled(true);
            // Old children are cleared before the new ones are added; otherwise the renders from
            // each tick would pile up.
            armorLayout.getChilds().clear();
            armorLayout.addChild(items.toArray(new AbstractElement[0]));
        });
    }

    /**
     * Enables the hud module.
     *
     * @param data the data
     */
    public void enable(ModTransfer data) {
        // The flag is reset first, so an enable message that does not contain id 0 turns the
        // overlay off.
        armorOverlay = false;

        // Ints are read until the buffer runs out, and any id other than 0 is ignored.
        while (data.isReadable()) {
            int id = data.readInt();

            switch (id) {
                case 0: {
                    armorOverlay = true;
                    break;
                }
            }
        }
    }

    @Override
    public void unload() {

    }
}
