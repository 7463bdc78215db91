package ru.oblavan.wada;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * wada:debug: while on, every incoming plugin message prints its channel and byte count to chat.
 */
public class DebugLogTest extends ModTest {

    @Test
    public void logsEveryPacketWhileOn() {
        play("send other:channel string:abc",
                "send wada:debug boolean:true",
                "send other:channel string:abc",
                "send wada:debug boolean:false",
                "send other:channel int:1");
        // The packet that turns it on arrives while off; the one that turns it off is logged.
        assertEquals(Arrays.asList(
                "§a§lDEBUG§7 Server -> Client: §bother:channel§7 - §b4§7 байт.",
                "§a§lDEBUG§7 Server -> Client: §bwada:debug§7 - §b1§7 байт."), client.chatLines());
    }
}
