package ru.oblavan.enginex.util;

import dev.xdark.clientapi.event.network.PluginMessage;
import dev.xdark.clientapi.item.Item;
import dev.xdark.clientapi.item.ItemStack;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import ru.oblavan.enginex.Enginex;

/**
 * Reads and writes plugin-message payloads and routes incoming ones to the handler registered for
 * their channel. Fields are read in the order they were written: numbers big-endian as netty
 * writes them, a boolean as one byte, a string as a VarInt length then UTF-8 bytes, a UUID as its
 * most and then least significant bits, and an item stack as item id, count and damage ints.
 */
public class ModTransfer {

    /**
     * Concurrent, because channels are registered from the loading thread and from inside
     * handlers while packets are dispatched on the game thread.
     */
    private static final Map<String, Consumer<ModTransfer>> CHANNELS = new ConcurrentHashMap<>();

    private final ByteBuf buffer;

    /**
     * An empty payload to write and send.
     */
    public ModTransfer() {
        this(Unpooled.buffer());
    }

    /**
     * Wraps a received payload without copying it, so reads move that buffer's reader index.
     */
    ModTransfer(ByteBuf buffer) {
        this.buffer = buffer;
    }

    /**
     * Registering a channel again replaces its handler. Works before and after setupChannels.
     */
    public static void registerChannel(String channel, Consumer<ModTransfer> handler) {
        CHANNELS.put(channel, handler);
    }

    /**
     * Starts handing incoming plugin messages to the handlers of their channels; messages on
     * channels with no handler are ignored. Priority 0 runs it after the priority 1 listeners,
     * such as Wada's debug log, which so see the payload unread.
     */
    public static void setupChannels() {
        Enginex.registerEvent(PluginMessage.class, event -> {
            Consumer<ModTransfer> handler = CHANNELS.get(event.getChannel());
            if (handler != null) handler.accept(new ModTransfer(event.getData()));
        }, 0);
    }

    /**
     * Drops every handler, so nothing is dispatched until channels are registered again.
     */
    public static void unregisterChannels() {
        CHANNELS.clear();
    }

    public void send(String channel) {
        Enginex.getClientConnection().sendPayload(channel, buffer);
    }

    public ByteBuf getBuffer() {
        return buffer;
    }

    public boolean isReadable() {
        return buffer.isReadable();
    }

    public String readString() {
        byte[] bytes = new byte[readVarInt()];
        buffer.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Seven bits per byte, lowest group first; a set high bit means another byte follows.
     */
    private int readVarInt() {
        int value = 0;
        int shift = 0;
        byte part;
        do {
            part = buffer.readByte();
            value |= (part & 0x7F) << shift;
            shift += 7;
        } while ((part & 0x80) != 0);
        return value;
    }

    public int readInt() {
        return buffer.readInt();
    }

    public long readLong() {
        return buffer.readLong();
    }

    public double readDouble() {
        return buffer.readDouble();
    }

    public float readFloat() {
        return buffer.readFloat();
    }

    public boolean readBoolean() {
        return buffer.readBoolean();
    }

    public UUID readUUID() {
        return new UUID(buffer.readLong(), buffer.readLong());
    }

    public ItemStack readItem() {
        int id = buffer.readInt();
        int count = buffer.readInt();
        int damage = buffer.readInt();
        return ItemStack.of(Item.of(id), count, damage);
    }

    public ModTransfer writeInt(int value) {
        buffer.writeInt(value);
        return this;
    }

    public ModTransfer writeBoolean(boolean value) {
        buffer.writeBoolean(value);
        return this;
    }

    public ModTransfer writeUUID(UUID uuid) {
        buffer.writeLong(uuid.getMostSignificantBits());
        buffer.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

}
