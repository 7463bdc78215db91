// Stand-in for the game client's API: a stack of items (kind, count, damage/meta).
package dev.xdark.clientapi.item;

import dev.xdark.clientapi.entity.EntityPlayer;

import java.util.ArrayList;
import java.util.List;

public final class ItemStack {

    private final Item item;
    private final int count;
    private final int meta;

    private ItemStack(Item item, int count, int meta) {
        this.item = item;
        this.count = count;
        this.meta = meta;
    }

    public static ItemStack of(Item item, int count, int meta) {
        return new ItemStack(item, count, meta);
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public int getMetadata() {
        return meta;
    }

    public ItemStack copy() {
        return new ItemStack(item, count, meta);
    }

    /** The tooltip lines: the item's name, plus its id and meta for the advanced flag. */
    public List<String> getTooltip(EntityPlayer player, TooltipFlag flag) {
        List<String> lines = new ArrayList<>();
        lines.add(item.getName());
        if (flag == TooltipFlag.ADVANCED) lines.add("#" + item.getId() + "/" + meta);
        return lines;
    }

    @Override
    public String toString() {
        return count + "x" + item + "@" + meta;
    }
}
