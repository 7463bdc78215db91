// Stand-in for the game client's API: an item kind; one instance per id, so == compares kinds.
package dev.xdark.clientapi.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Item {

    private static final Map<Integer, Item> BY_ID = new ConcurrentHashMap<>();

    private final int id;

    private Item(int id) {
        this.id = id;
    }

    public static Item of(int id) {
        return BY_ID.computeIfAbsent(id, Item::new);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return "item." + id;
    }

    @Override
    public String toString() {
        return getName();
    }
}
