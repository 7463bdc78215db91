/*
 * Checks that each incoming plugin message goes to the handler registered for its channel at the
 * moment it arrives. Messages for channels with no handler are dropped, and unregisterChannels
 * stops all handlers.
 */
package ru.oblavan.enginex.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ru.oblavan.wada.ModTest;

import static org.junit.Assert.assertEquals;

/**
 * Incoming PluginMessage events reach the handler registered for their channel.
 */
public class ModTransferDispatchTest extends ModTest {

    @Test
    public void packetsReachTheirChannelsHandler() {
        List<String> log = new ArrayList<>();
        // Registered after setupChannels, and the inner one while a packet is handled.
        ModTransfer.registerChannel("test:outer", data -> {
            log.add("outer " + data.readString() + " " + data.readInt());
            ModTransfer.registerChannel("test:inner", inner -> log.add("inner " + inner.readBoolean()));
        });
        // The first inner packet arrives before its handler exists, so it is dropped. The unknown
        // channel has to pass without an exception, because ModTest fails the test on anything
        // thrown.
        play("send test:inner boolean:false",
                "send test:outer string:x int:5",
                "send test:inner boolean:true",
                "send test:unknown int:1");
        assertEquals(Arrays.asList("outer x 5", "inner true"), log);

        // After this, neither handler runs, so the log stays as it was.
        ModTransfer.unregisterChannels();
        play("send test:outer string:y int:6", "send test:inner boolean:true");
        assertEquals(Arrays.asList("outer x 5", "inner true"), log);
    }
}
