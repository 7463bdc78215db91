// Stand-in for the game client's API: the base of every client event (cancel flag and the per-class bus).
package dev.xdark.clientapi.event;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Event {

    private static final Map<Class<?>, EventBus<?>> BUSES = new ConcurrentHashMap<>();

    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /** The bus of the event class: its static {@code BUS} field. */
    @SuppressWarnings("unchecked")
    public static <E extends Event> EventBus<E> bus(Class<E> type) {
        return (EventBus<E>) BUSES.computeIfAbsent(type, c -> {
            try {
                Field field = c.getField("BUS");
                return (EventBus<?>) field.get(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No BUS on " + c.getName(), e);
            }
        });
    }
}
