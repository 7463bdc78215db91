package ru.oblavan.wada.confirm;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import ru.oblavan.enginex.renderer.contexts.PostOverlay;
import ru.oblavan.wada.ModTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * wada:confirm_request: the modal question and its one reply.
 */
public class ConfirmRequestTest extends ModTest {

    private static String request(int id) {
        return "send wada:confirm_request uuid:00000000-0000-0000-0000-00000000000" + id + " string:\"Вы уверены?\" string:Да string:Нет";
    }

    /** "id:answer" of each reply. */
    private List<String> replies() {
        return sent("wada:confirm_request").stream().map(p -> {
            ByteBuf buf = p.buf();
            return (buf.readLong() + buf.readLong()) + ":" + buf.readBoolean();
        }).collect(Collectors.toList());
    }

    @Test
    public void confirmCancelAndEscapeReplyOnce() {
        // The buttons sit side by side under the message: confirm at GUI x 111..211, cancel at 216..316, y 122..141.
        play(request(1), "wait 4");
        // It fades in over 0.15 s by the clock, longer than a wait right after the load may take.
        waitFor(() -> PostOverlay.get().getChilds().stream().allMatch(e -> e.getAbsoluteAlpha() == 1));
        assertTrue(drawn("Вы уверены?") && drawn("Да") && drawn("Нет"));
        assertTrue(client.screenChanges().get(0).endsWith("GuiScreen"));
        play("mouse 161 132", "click 0", "wait 2", request(2), "wait 4", "mouse 266 132", "click 0", "wait 2",
                request(3), "wait 4", "key press KEY_ESCAPE", "wait 2");
        assertEquals(Arrays.asList("1:true", "2:false", "3:false"), replies());
        assertNull(client.currentScreen());
    }
}
