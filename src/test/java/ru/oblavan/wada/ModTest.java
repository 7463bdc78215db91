package ru.oblavan.wada;

import java.util.List;
import java.util.function.BooleanSupplier;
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

    /**
     * Runs frames for that long by the clock, for animations timed in seconds ("wait" counts
     * ticks, which the client catches up at once after a pause, such as the one before a test).
     */
    protected void waitSeconds(double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) client.runFrames(1);
    }

    /**
     * Runs frames until the condition holds, for work done on other threads or timed in seconds;
     * gives up after 10 seconds by the clock and leaves the failure to the assertions.
     */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) client.runFrames(1);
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
