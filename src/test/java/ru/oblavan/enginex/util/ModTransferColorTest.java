/*
 * Checks ModTransfer's wire format and the Color type. Payloads are built with Script or raw
 * ByteBuf writes and read back field by field in the order written. Each ModTransfer test ends
 * with isReadable false, so no bytes are left over. Color is checked from hex strings and packed
 * ARGB ints, and with its alpha multiplier.
 */
package ru.oblavan.enginex.util;

import dev.xdark.clientapi.item.ItemStack;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.UUID;

import org.junit.Test;

import standin.Script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The wire format ModTransfer reads and writes, and the colour formats the server sends.
 */
public class ModTransferColorTest {

    @Test
    public void readsEveryFieldTypeInWireOrder() {
        UUID uuid = UUID.randomUUID();
        // 200 bytes of UTF-8 need a two-byte VarInt length.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 100; i++) longText.append('я');

        ByteBuf buf = Unpooled.buffer();
        Script.write(buf, "string:wada/arrows/arrow.png");
        Script.write(buf, "string:" + longText.toString());
        // A zero-length string still has to use up its length prefix, or the int read after it
        // would start at the wrong byte.
        Script.write(buf, "string:");
        // The reads carry no type tags, so only this write order (int, long, double, float,
        // boolean) lets the matching read calls below line up.
        buf.writeInt(-7).writeLong(1_700_000_000_000L).writeDouble(-12.5).writeFloat(0.75F).writeBoolean(true);
        // A UUID travels as two longs, most significant first, which is the order readUUID
        // expects.
        buf.writeLong(uuid.getMostSignificantBits()).writeLong(uuid.getLeastSignificantBits());
        // The three ints that readItem reads back as item id, count and metadata.
        buf.writeInt(276).writeInt(3).writeInt(12);

        ModTransfer data = new ModTransfer(buf);
        assertEquals("wada/arrows/arrow.png", data.readString());
        assertEquals(longText.toString(), data.readString());
        assertEquals("", data.readString());
        assertEquals(-7, data.readInt());
        assertEquals(1_700_000_000_000L, data.readLong());
        assertEquals(-12.5, data.readDouble(), 0);
        assertEquals(0.75F, data.readFloat(), 0);
        assertTrue(data.readBoolean());
        assertEquals(uuid, data.readUUID());
        ItemStack item = data.readItem();
        assertEquals(276, item.getItem().getId());
        assertEquals(3, item.getCount());
        assertEquals(12, item.getMetadata());
        assertFalse(data.isReadable());
    }

    @Test
    public void writtenFieldsReadBack() {
        UUID uuid = UUID.randomUUID();
        // Each write returns the same ModTransfer, so the calls chain into one buffer.
        ModTransfer out = new ModTransfer().writeUUID(uuid).writeInt(42).writeBoolean(false);
        // UUID 16 bytes, int 4, boolean 1.
        assertEquals(21, out.getBuffer().readableBytes());

        // readableBytes above does not move the reader index, so all 21 bytes are still there to
        // read.
        ModTransfer in = new ModTransfer(out.getBuffer());
        assertEquals(uuid, in.readUUID());
        assertEquals(42, in.readInt());
        assertFalse(in.readBoolean());
        assertFalse(in.isReadable());
    }

    @Test
    public void parsesHexWithOrWithoutHash() {
        Color color = new Color("FFCA42");
        assertEquals(color, new Color("#FFCA42"));
        assertEquals(1D, color.getR(), 0);
        assertEquals(0xCA / 255D, color.getG(), 0);
        assertEquals(0x42 / 255D, color.getB(), 0);
        assertEquals(1D, color.getA(), 0);
        // getDecimal packs the colour as 0xAARRGGBB; a six-digit hex string gets alpha FF.
        assertEquals(0xFFFFCA42, color.getDecimal());
    }

    @Test
    public void packedIntIsArgbAndZeroAlphaIsOpaque() {
        // A plain RGB int from the server is opaque.
        assertEquals(1D, new Color(0x00FF00).getA(), 0);
        // The int 0x00FF00 has an alpha byte of 0, which is taken as opaque, so the packed value
        // gets FF.
        assertEquals(0xFF00FF00, new Color(0x00FF00).getDecimal());

        Color half = new Color(0x80102030);
        assertEquals(0x80 / 255D, half.getA(), 0);
        assertEquals(0x80102030, half.getDecimal());

        // getDecimal gives the colour as drawn: alpha times the multiplier.
        half.setAlphaMultiplier(0.5);
        // Alpha 0x80 times 0.5 gives 0x40, while the RGB bytes stay the same.
        assertEquals(0x40102030, half.getDecimal());

        half.setDecimal(0xFF0000FF);
        // 0xFF0000FF splits into alpha FF, red 0, green 0 and blue FF, so the parts come out as
        // (0, 0, 1, 1). The expected colour also gets the 0.5 multiplier that was set on half
        // earlier.
        assertEquals(new Color(0, 0, 1, 1).setAlphaMultiplier(0.5), half);
    }

}
