// Stand-in for the game client's API: well-known items.
package dev.xdark.clientapi.item;

public final class Items {

    public static final Item AIR = Item.of(0);

    private Items() {
    }
}
