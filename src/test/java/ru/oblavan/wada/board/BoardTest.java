package ru.oblavan.wada.board;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

import ru.oblavan.wada.ModTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BoardTest extends ModTest {

    private static final String ID = "uuid:00000000-0000-0000-0000-00000000d001";

    /** Rank cell, name and kills of each row drawn, in order: e.g. "1 p1 99". */
    private String rows() {
        StringBuilder rows = new StringBuilder();
        for (String text : client.drawnStrings()) rows.append(text.replaceAll("[^ -~]", "").trim()).append(' ');
        return rows.toString();
    }

    /** A wheel notch down, then the tick in which the looked-at board takes it. */
    private void scrollDown() {
        client.wheel(-1);
        client.runTicks(1);
        client.runFrames(1);
    }

    @Test
    public void boardShowsTenRowsScrollsWhileLookedAtAndShowsThePlayersRow() {
        StringBuilder update = new StringBuilder("send wada:board_upd " + ID);
        for (int i = 1; i <= 14; i++) update.append(" string:p").append(i).append(" string:").append(100 - i);
        play("player 0.5 64 0.5 0 0", "send wada:board_init " + ID
                        + " string:Top double:0.5 double:64 double:5 double:0 string:Name double:30 string:Kills double:15",
                update.toString(), "wait 1");
        assertTrue(rows(), rows().startsWith("Top # Name Kills 1 p1 99 2 p2 98 3 p3 97 4 p4 96 "));
        assertTrue(rows(), rows().endsWith(" 10 p10 90 "));

        scrollDown();
        assertTrue(rows(), rows().contains(" 2 p2 98 ") && rows().endsWith(" 11 p11 89 "));
        // Ctrl scrolls five, held to the last full page
        client.key("hold", Keyboard.KEY_LCONTROL);
        scrollDown();
        client.key("release", Keyboard.KEY_LCONTROL);
        assertTrue(rows(), rows().contains(" 5 p5 95 ") && rows().endsWith(" 14 p14 86 "));
        // Not looked at: the wheel is left to the game, which takes it in the next frame
        play("player 0.5 64 0.5 180 0", "wait 1");
        client.wheel(1);
        client.runTicks(1);
        client.runFrames(1);
        play("player 0.5 64 0.5 0 0", "wait 1");
        assertTrue(rows(), rows().endsWith(" 14 p14 86 "));

        play("send wada:board_pdata " + ID + " int:42 string:me string:7", "send wada:board_title " + ID + " string:Best",
                "frames 1");
        assertTrue(rows(), rows().startsWith("Best ") && rows().endsWith(" 14 p14 86 42 me 7 "));
        play("send wada:board_pdata_rem " + ID, "frames 1");
        assertFalse(rows(), rows().contains("42 me 7"));
        play("send wada:board_remove " + ID, "frames 1");
        assertEquals("", rows());
    }
}
