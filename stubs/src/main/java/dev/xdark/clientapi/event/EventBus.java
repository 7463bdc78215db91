// Stand-in for the game client's API: the bus of one event type; handlers run by descending priority.
package dev.xdark.clientapi.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventBus<E extends Event> {

    private static final List<EventBus<?>> ALL = new CopyOnWriteArrayList<>();

    private final CopyOnWriteArrayList<Handler<E>> handlers = new CopyOnWriteArrayList<>();

    public EventBus() {
        ALL.add(this);
    }

    /** Adds a handler; higher priorities run first, equal ones in registration order. Safe from any thread. */
    public void register(Listener listener, Consumer<? super E> consumer, int priority) {
        synchronized (handlers) {
            int index = 0;
            while (index < handlers.size() && handlers.get(index).priority >= priority) index++;
            handlers.add(index, new Handler<>(listener, consumer, priority));
        }
    }

    /** Runs every handler on the event, in priority order, and returns the event (check isCancelled after). */
    public E post(E event) {
        for (Handler<E> handler : handlers) handler.consumer.accept(event);
        return event;
    }

    /** Drops every handler this listener registered on this bus. */
    public void unregister(Listener listener) {
        synchronized (handlers) {
            handlers.removeIf(h -> h.listener == listener);
        }
    }

    /** Drops every handler the listener registered, on every bus. */
    public static void unregisterAll(Listener listener) {
        for (EventBus<?> bus : ALL) bus.unregister(listener);
    }

    private static final class Handler<E> {
        final Listener listener;
        final Consumer<? super E> consumer;
        final int priority;

        Handler(Listener listener, Consumer<? super E> consumer, int priority) {
            this.listener = listener;
            this.consumer = consumer;
            this.priority = priority;
        }
    }
}
