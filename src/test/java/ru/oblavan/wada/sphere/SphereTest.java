package ru.oblavan.wada.sphere;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import org.junit.Test;

import ru.oblavan.wada.WorldTest;

import static org.junit.Assert.assertEquals;

public class SphereTest extends WorldTest {

    private static final UUID ID = UUID.fromString("00000000-0000-0000-0000-00000000c001");

    /** A blue sphere of radius 1 hanging 3 blocks ahead at eye height. */
    private void createAhead() {
        play("player 0.5 64 0.5 0 0",
                "send wada:sphere_create uuid:" + ID + " double:0.5 double:65.6 double:3.5 float:1 int:255", "wait 2");
    }

    /**
     * Moves the player along z; the frame passes the new position to the mod before the tick that
     * checks it.
     */
    private void walk(double z) {
        play("player 0.5 64 " + z, "frames 1", "wait 1");
    }

    @Test
    public void sphereShowsAndReportsClickAndEntryOnce() {
        createAhead();
        assertEquals(0x0000FF, shot().getRGB(427, 260) & 0xFFFFFF);

        play("click 1");
        assertEquals(1, sent("wada:sphere_click").size());
        ByteBuf click = sent("wada:sphere_click").get(0).buf();
        assertEquals(ID, new UUID(click.readLong(), click.readLong()));
        assertEquals(1, click.readInt());

        // In (player box to z 2.7, sphere box from 2.5), further in, out and in again
        walk(2.4);
        walk(2.6);
        assertEquals(1, sent("wada:sphere_col").size());
        ByteBuf col = sent("wada:sphere_col").get(0).buf();
        assertEquals(ID, new UUID(col.readLong(), col.readLong()));
        walk(0.5);
        walk(2.4);
        assertEquals(2, sent("wada:sphere_col").size());
    }

    @Test
    public void colourPositionAndRadiusUpdatesApply() {
        createAhead();
        play("send wada:sphere_color uuid:" + ID + " int:65280");
        assertEquals(0x00FF00, shot().getRGB(427, 260) & 0xFFFFFF);

        // Moved behind the player: a click ahead hits nothing, turning round shows it.
        play("send wada:sphere_pos uuid:" + ID + " double:0.5 double:65.6 double:-3.5", "click 0");
        assertEquals(0, sent("wada:sphere_click").size());
        play("player 0.5 64 0.5 180 0", "wait 1");
        assertEquals(0x00FF00, shot().getRGB(427, 260) & 0xFFFFFF);

        // Grown to reach the player (box from -7.5 to 0.5 in z): reported once the player moves.
        play("send wada:sphere_radius uuid:" + ID + " float:4");
        walk(0.6);
        assertEquals(1, sent("wada:sphere_col").size());
    }
}
