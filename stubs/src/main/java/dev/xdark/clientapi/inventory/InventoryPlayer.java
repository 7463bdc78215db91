// Stand-in for the game client's API: the local player's inventory (41 slots; 36..39 armour, 40 off hand).
package dev.xdark.clientapi.inventory;

import dev.xdark.clientapi.item.ItemStack;

public class InventoryPlayer {

    private final ItemStack[] slots = new ItemStack[41];

    /** The stack in the slot, or null when it is empty. */
    public synchronized ItemStack getStackInSlot(int index) {
        return slots[index];
    }

    public synchronized void setInventorySlotContents(int index, ItemStack stack) {
        slots[index] = stack;
    }
}
