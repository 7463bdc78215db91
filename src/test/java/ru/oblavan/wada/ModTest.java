package ru.oblavan.wada;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;

import standin.Client;

import static org.junit.Assert.assertTrue;

/**
 * Loads Wada into the stand-in game client before each test, as the game does, and unloads it
 * after. A test fails when any handler or task of the mod threw meanwhile.
 */
public abstract class ModTest {

    protected Client client;

    @Before
    public final void loadMod() {
        client = Client.start();
        client.load(new Wada());
    }

    @After
    public final void unloadMod() {
        List<Throwable> errors = client.errors();
        client.unload();
        assertTrue("the mod threw: " + errors, errors.isEmpty());
    }

    /** Plays server-script lines (see standin.Script). */
    protected void play(String... lines) {
        client.play(String.join("\n", lines));
    }

    /** The payloads the mod sent on this channel, in order. */
    protected List<Client.Payload> sent(String channel) {
        return client.sentPayloads().stream().filter(p -> p.channel.equals(channel)).collect(Collectors.toList());
    }

    /** Whether a drawn string of the last frame contains the text. */
    protected boolean drawn(String text) {
        return client.drawnStrings().stream().anyMatch(s -> s.contains(text));
    }
}
