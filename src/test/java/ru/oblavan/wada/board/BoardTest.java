/*
 * Tests the leaderboard packets by reading back the strings drawn in a frame with rows() and by
 * counting a highlight blue. INIT places the board titled Top, with two columns, 4.5 blocks ahead
 * of a player at yaw 0.
 */
package ru.oblavan.wada.board;

import org.junit.Test;

import ru.oblavan.wada.WorldTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BoardTest extends WorldTest {

    private static final String ID = "uuid:00000000-0000-0000-0000-00000000d001";
    private static final String INIT = "send wada:board_init " + ID
            + " string:Top double:0.5 double:64 double:5 double:0 string:Name double:30 string:Kills double:15";
    private static final int BLUE = 0x2F80ED;

    /** Rank cell, name and kills of each row drawn, in order: e.g. "1 p01 99". */
    private String rows() {
        StringBuilder rows = new StringBuilder();
        // Drops every character outside printable ASCII, then trims and adds one space. Each row
        // therefore reads like "1 p01 99 ", and a frame with nothing drawn gives "".
        for (String text : client.drawnStrings()) rows.append(text.replaceAll("[^ -~]", "").trim()).append(' ');
        return rows.toString();
    }

    @Test
    public void boardShowsTenRowsScrollsWhileLookedAtAndShowsThePlayersRow() {
        StringBuilder update = new StringBuilder("send wada:board_upd " + ID);
        // Fifteen rows, each with kills of 100 - i: i = 1 gives "p01 99" and i = 15 gives "p15
        // 85".
        for (int i = 1; i <= 15; i++) update.append(String.format(" string:p%02d string:%d", i, 100 - i));
        play("player 0.5 64 0.5 0 0", INIT, update.toString(), "wait 1");
        assertTrue(rows(), rows().startsWith("Top # Name Kills 1 p01 99 2 p02 98 3 p03 97 4 p04 96 "));
        // Only ten rows fit on a page, so the first page ends at row 10.
        assertTrue(rows(), rows().endsWith(" 10 p10 90 "));

        // The board takes the wheel in the game tick, a notch a tick.
        play("wheel -1", "wait 1", "wheel -1", "wait 1", "wheel -1", "wait 1");
        // Three notches move three rows, which shows rows 4 to 13.
        assertTrue(rows(), rows().contains(" 4 p04 96 ") && rows().endsWith(" 13 p13 87 ") && !rows().contains("p01"));
        // Ctrl scrolls five, held to the last full page
        play("key hold KEY_LCONTROL", "wheel -1", "key release KEY_LCONTROL");
        // Five more from row 4 would show 9 to 18, but with 15 rows the page is held at 6 to 15.
        assertTrue(rows(), rows().contains(" 6 p06 94 ") && rows().endsWith(" 15 p15 85 "));
        // Not looked at: the wheel is left to the game
        play("player 0.5 64 0.5 180 0", "wait 1", "wheel 1", "player 0.5 64 0.5 0 0", "wait 1");
        // At yaw 180 the board is behind the player, so the wheel up left the page unchanged.
        assertTrue(rows(), rows().endsWith(" 15 p15 85 "));

        play("send wada:board_pdata " + ID + " int:42 string:me string:7", "send wada:board_title " + ID + " string:Best",
                "frames 1");
        // The player's own row is drawn after the page.
        assertTrue(rows(), rows().startsWith("Best ") && rows().endsWith(" 15 p15 85 42 me 7 "));
        play("send wada:board_pdata_rem " + ID, "frames 1");
        assertFalse(rows(), rows().contains("42 me 7"));
        play("send wada:board_remove " + ID, "frames 1");
        assertEquals("", rows());
    }

    @Test
    public void rowLookedAtTurnsBlue() {
        play("player 0.5 64 0.5 0 0", INIT, "send wada:board_upd " + ID + " string:p1 string:99");
        waitSeconds(0.3);
        // Looking straight ahead puts the first row in the band around the screen's middle.
        assertTrue(count(shot(), BLUE, 280, 220, 580, 260) > 3000);
        // Looking up at the title
        play("player 0.5 64 0.5 0 -27");
        waitSeconds(0.3);
        assertEquals(0, count(shot(), BLUE));
    }
}
