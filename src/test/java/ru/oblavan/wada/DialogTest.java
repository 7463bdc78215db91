package ru.oblavan.wada;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.oblavan.enginex.element.Mask;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.enginex.renderer.contexts.PostOverlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * wada:open_dialog and the other dialog channels: the panel, its answers and wada:dialog_select.
 */
public class DialogTest extends ModTest {

    /** The scroll icons come from cache files named by hash, so nothing is fetched. */
    @BeforeClass
    public static void cacheTextures() {
        WorldTest.cacheTextures("/assets/textures/corner.png", "5b92fab569d6904097915e9aa0d88d6856069fa6",
                "30f7b997ee615023e4e668ae1cb6025776881b0e", "2030da96cf1a242b4271bb2a05039e45da8f28a9");
    }

    /** title, focused, post-overlay, timeout, answer delay, close on Escape, then the lists and answers. */
    private static String open(boolean focused, boolean post, double timeout, double delay, boolean esc, String rest) {
        return "send wada:open_dialog string:Торговец boolean:" + focused + " boolean:" + post + " double:" + timeout
                + " double:" + delay + " boolean:" + esc + " " + rest;
    }

    private static final String ABC = open(false, false, 0, 0, true, "int:1 string: string:Привет int:0 string:A string:B string:C");

    private List<Integer> selected() {
        return sent("wada:dialog_select").stream().map(p -> p.buf().readInt()).collect(Collectors.toList());
    }

    private static boolean holds(ru.oblavan.enginex.element.AbstractElement context) {
        return context.getChilds().stream().anyMatch(e -> e instanceof Mask && e.isEnabled());
    }

    @Test
    public void answersByKeysArrowsWheelAndClicks() {
        play("mouse 30 30", ABC, "wait 5");
        assertTrue(drawn("Торговец") && drawn("Привет") && drawn("1 A") && drawn("3 C"));
        assertTrue(holds(Overlay.get()));
        // Number keys, arrows with Enter, the wheel with Enter
        play("key press KEY_3", "wait 5", ABC, "wait 2", "key press KEY_DOWN", "key press KEY_RETURN", "wait 5",
                ABC, "wait 2", "wheel -1", "wheel -1", "key press KEY_RETURN", "wait 5");
        // A click on the second answer (GUI y 120..149), then one outside the answers sends the selection.
        play(ABC, "wait 5", "mouse 150 134", "click 0", "wait 5", "mouse 30 30", ABC, "wait 5", "key press KEY_UP",
                "click 0", "wait 5");
        assertEquals(Arrays.asList(2, 1, 2, 1, 2), selected());
        assertFalse(drawn("Привет"));
    }

    @Test
    public void focusedDialogShowsFollowUpsThenWaitsForTheDelay() {
        play("mouse 30 30", open(true, true, 0, 1, false,
                "int:1 string: string:Привет int:2 string: string:Ещё1 string: string:Ещё2 string:A string:B"), "wait 2");
        assertTrue(client.screenChanges().get(0).endsWith("DialogManager$1"));
        assertTrue(holds(PostOverlay.get()) && !holds(Overlay.get()));
        assertTrue(drawn("wada.dialog.answer.continue"));
        // Each answer shows one follow-up message, the last brings the answers, locked for a second.
        play("key press KEY_RETURN", "wait 1");
        assertTrue(drawn("Ещё1") && !drawn("Ещё2"));
        play("key press KEY_RETURN", "wait 1", "key press KEY_RETURN", "key press KEY_2", "wait 1");
        assertTrue(drawn("Ещё2") && drawn("2 B"));
        assertTrue(selected().isEmpty());
        play("wait 20", "key press KEY_2", "wait 1");
        assertEquals(Arrays.asList(1), selected());
        assertEquals("closed", client.screenChanges().get(client.screenChanges().size() - 1));
    }

    @Test
    public void timeoutEscapeSettingsClearAndClose() {
        play("mouse 30 30", "send wada:dialog_settings double:0 double:-60 boolean:false",
                open(true, false, 0, 0, true, "int:1 string: string:Привет int:0 string:A"), "wait 2");
        assertTrue(client.sounds().isEmpty());
        // Escape closes a dialog that allows it, without an answer.
        play("key press KEY_ESCAPE", "wait 5");
        assertTrue(selected().isEmpty());
        assertFalse(drawn("Привет"));
        // clear_dialog drops the messages, close_dialog the panel.
        play(ABC, "wait 2", "send wada:clear_dialog", "wait 1");
        assertFalse(drawn("Привет"));
        assertTrue(drawn("1 A"));
        play("send wada:close_dialog", "wait 5");
        assertFalse(drawn("1 A"));
        // Without input the timeout sends the selection.
        play(open(false, false, 0.5, 0, false, "int:0 int:0 string:A"), "wait 14");
        assertEquals(Arrays.asList(0), selected());
    }
}
