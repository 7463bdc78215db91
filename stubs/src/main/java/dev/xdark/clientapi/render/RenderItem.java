// Stand-in for the game client's API: draws item icons in the GUI.
package dev.xdark.clientapi.render;

import dev.xdark.clientapi.item.ItemStack;

public interface RenderItem {

    void renderItemAndEffectIntoGUI(ItemStack stack, int x, int y, int argbColor);

    void renderItemOverlayIntoGUI(FontRenderer fontRenderer, ItemStack stack, int x, int y, String label);
}
